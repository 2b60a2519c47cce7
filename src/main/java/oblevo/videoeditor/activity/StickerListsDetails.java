/*
 * Holds one sticker overlay's state: frames, position in two coordinate sets (main and preview),
 * rotation, size, scale, canvas size, start and end times, a play counter and an animation play
 * time. Instances are gathered in the static stickerLists, one list shared by all code in the
 * process, and are changed in place through the setters. No method checks values or derives one
 * field from another. Keeping times, sizes and coordinates consistent is up to the callers.
 */
package oblevo.videoeditor.activity;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class StickerListsDetails {

	/**
	 * Static and mutable, so every reader and writer sees the same instances; the list starts
	 * empty.
	 */
	public static List<StickerListsDetails> stickerLists = new ArrayList<StickerListsDetails>();
	/**
	 * Package-private, unlike the other fields, so code outside the package must use the accessors
	 * at the end of the class.
	 */
	int stickerAnimPlayTime=0;
	public int canvasH = 0;
	public int canvasW = 0;
	public long etTime=0;
	/**
	 * Width and height default to 10 and the play counter to 1. The only constructor overwrites
	 * all of them.
	 */
	public int ht=10;
	public int overlayPlaycounter=1;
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
	public  String url= null;
	public int wd=10;



    /**
     * Stored by reference, so later changes to the caller's list show up here too.
     */
    List<BitmapDrawable> stickerBD;

	/**
	 * Mind the argument order: canvas height comes before canvas width, and the preview
	 * coordinates stX_Pre and stY_Pre come after them.
	 */
	public   StickerListsDetails(String url,String stickerNm,int pos,double angle,int wd,int ht,double stX,double stY,List<BitmapDrawable> stickerBD,int overlayPlaycounter, long stTime, long etTime, float scaleX, float scaleY, int stickerCanvasH, int stickerCanvasW, double stX_Pre, double stY_Pre,int stickerAnimPlayTime){
		this.url = url;
		this.stickerNm =stickerNm;
		this.stickerPosition = pos;
		this.stickerAngle =angle;
		this.wd =wd;
		this.ht =ht;
		this.stX =stX;
		this.stY =stY;
		this.stXPreview =stX_Pre;
		this.stYPreview =stY_Pre;
		this.stickerBD =stickerBD;
		this.overlayPlaycounter=overlayPlaycounter;
		this.stTime = stTime;
		this.etTime = etTime;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.canvasH = stickerCanvasH;
		this.canvasW = stickerCanvasW;
		this.stickerAnimPlayTime=stickerAnimPlayTime;
	}
	public void setStickerUrl(String url){
		this.url =url;
	}
	public String getStickerUrl(){
		return url;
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
	public void setStickerBD(List<BitmapDrawable> stickerBD){
		this.stickerBD =stickerBD;
	}
	public List<BitmapDrawable> getStickerBD(){
		return stickerBD;
	}
	public void setStickerCounter(int overlayPlaycounter){
		this.overlayPlaycounter =overlayPlaycounter;
	}
	public int getStickerCounter(){
		return overlayPlaycounter;
	}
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
	public void  setStickerScaleX(float scaleX){this.scaleX = scaleX;}
	public float getStickerScaleX(){return scaleX;}
	public void  setStickerScaleY(float scaleY){this.scaleY = scaleY;}
	public float getStickerScaleY(){return scaleY;}
	public void  setStickerCanvasW(int canvasW){this.canvasW = canvasW;}
	public int getStickerCanvasW(){return canvasW;}
	public void  setStickerCanvasH(int canvasH){this.canvasH = canvasH;}
	public int getStickerCanvasH(){return canvasH;}
	public int getStickerAnimPlayTime() {
		return stickerAnimPlayTime;
	}
	public void setStickerAnimPlayTime(int playTime) {
		this.stickerAnimPlayTime=playTime;
	}
}
