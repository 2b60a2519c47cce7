/*
 * Holds one text overlay's state in the same shape as the sticker record: name, position,
 * rotation, size, main and preview coordinates, start and end times, scale and canvas size, plus a
 * font face and colour. Instances go in the static stickerLists. That list is separate from the
 * sticker class's list despite the shared name.
 */
package oblevo.videoeditor.activity;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class TextListsDetails {

	/**
	 * Static and mutable, shared across the process, and empty at start.
	 */
	public static List<TextListsDetails> stickerLists = new ArrayList<TextListsDetails>();
	public int canvasH = 0;
	public int canvasW = 0;
	public long etTime=0;
	public String fontFace=null;
	public int ht=10;
	public float scaleX=0;
	public float scaleY=0;
	public long stTime=0;
	public double stX=0;
	public double stXPreview=0;
    public double stY=0;
    public double stYPreview=0;
    public double stickerAngle=0;
    public String stickerNm= null;
    public int stickerPosition=0;
	public int wd=10;
	/**
	 * The constructor always sets this to Color.WHITE; change it with setTextColor.
	 */
	public int fontColor;


	/**
	 * Canvas height comes before width in the argument list. There is no parameter for font face
	 * or colour, so those start as null and white.
	 */
	public   TextListsDetails(String stickerNm, int pos, double angle, int wd, int ht, double stX, double stY, long stTime, long etTime, float scaleX, float scaleY, int stickerCanvasH, int stickerCanvasW, double stX_Pre, double stY_Pre){
		this.stickerNm =stickerNm;
		this.stickerPosition = pos;
		this.stickerAngle =angle;
		this.wd =wd;
		this.ht =ht;
		this.stX =stX;
		this.stY =stY;
		this.stXPreview =stX_Pre;
		this.stYPreview =stY_Pre;
		this.stTime = stTime;
		this.etTime = etTime;
		// scaleX and scaleY have no accessors in this class, so they can only be read or changed
		// through the public fields.
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.canvasH = stickerCanvasH;
		this.canvasW = stickerCanvasW;
		this.fontColor = Color.WHITE;
		this.fontFace=null;
	}
	/**
	 * The face is null until set, and no check is made on the value passed.
	 */
	public void setTextFace(String fontFace){
		this.fontFace =fontFace;
	}
	public String getTextFace(){
		return fontFace;
	}
	public void setTextColor(int fontColor){
		this.fontColor =fontColor;
	}
	public int getTextColor(){
		return fontColor;
	}
	public void setStickerName(String stickerName){
		this.stickerNm =stickerName;
	}
	public String getStickerName(){
		return stickerNm;
	}
	public void setStickerPostions(int pos){
		this.stickerPosition =pos;
	}
	public int getStickerPostions(){
		return stickerPosition;
	}
	public void setStickerAngle(double angle){
		this.stickerAngle =angle;
	}
	public double getStickerAngle(){
		return stickerAngle;
	}
	public void setStickerWidth(int wd){
		this.wd =wd;
	}
	public int getStickerWidth(){
		return wd;
	}
	public void setStickerHeight(int ht){
		this.ht =ht;
	}
	public int getStickerHeight(){
		return ht;
	}
	public void setStickerX(double stX){
		this.stX =stX;
	}
	public double getStickerX(){
		return stX;
	}
    public void setStickerXPreview(double stX){
        this.stXPreview =stX;
    }
    public double getStickerXPreview(){
        return stXPreview;
    }
	public void setStickerY(double stY){
		this.stY =stY;
	}
	public double getStickerY(){
		return stY;
	}
    public void setStickerYPreview(double stY){
        this.stYPreview =stY;
    }
    public double getStickerYPreview(){
        return stYPreview;
    }

	/**
	 * Start and end times are stored as given; nothing checks that the end comes after the start.
	 */
	public void setStickerStartTime(long stTime){
		this.stTime =stTime;
	}
	public long getStickerStartTime(){
		return stTime;
	}
	public void setStickerEndTime(long etTime){
		this.etTime =etTime;
	}
	public long getStickerEndTime(){
		return etTime;
	}
	public void  setStickerCanvasW(int canvasW){this.canvasW = canvasW;}
	public int getStickerCanvasW(){return canvasW;}
	public void  setStickerCanvasH(int canvasH){this.canvasH = canvasH;}
	public int getStickerCanvasH(){return canvasH;}

}
