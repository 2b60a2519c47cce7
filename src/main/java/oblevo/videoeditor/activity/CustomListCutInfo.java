/*
 * Mutable holder pairing a segment name with an integer progress value; the constructor sets both,
 * and the setters replace either without checks.
 */
package oblevo.videoeditor.activity;

public class CustomListCutInfo {

    private String segmentName;
    private int progress;

    public int getProgressVal() {
        return progress;
    }

    public String getSegmentname() {
        return segmentName;
    }

    public void setProgressVal(int progress) {
        this.progress = progress;
    }

    public void setSegmentname(String segmentname) {
        segmentName = segmentname;
    }

    public CustomListCutInfo(String segmentName, int progress) {
        this.segmentName = segmentName;
        this.progress = progress;

    }

}
