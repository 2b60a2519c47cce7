/*
 * Plain holder for one clip's url and two left/right pairs, both as doubles: the stored range
 * values and the seek bar thumb positions.
 */
package oblevo.videoeditor.addaudiotovideo.videorangeseekbar;

public class MediaModel {
	public double myleftVal = 0, myrightVal = 0,seekleftThumb=0,seekrightThumb=0;
	public String url = null;

	/**
	 * Takes the thumb positions before the range values, the reverse of the field declaration
	 * order.
	 */
	public MediaModel(String url, double seekleftThumb, double seekrightThumb, double myleftVal, double myrightVal) {
		this.url = url;
		this.seekleftThumb = seekleftThumb;
		this.seekrightThumb = seekrightThumb;
		this.myleftVal = myleftVal;
		this.myrightVal = myrightVal;

	}

	public double getLv() {
		return myleftVal;
	}

	public double getRv() {
		return myrightVal;
	}
	public void setLv(double value) {
		this.myleftVal = value;
	}

	public void setRv(double value) {
		this.myrightVal = value;
	}
	public double seekgetLv() {
		return seekleftThumb;
	}
	public double seekgetRv() {
		return seekrightThumb;
	}
	public void seeksetLv(double value) {
		this.seekleftThumb = value;
	}
	public void seeksetRv(double value) {
		this.seekrightThumb = value;
	}
}
