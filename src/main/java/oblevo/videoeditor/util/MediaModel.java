package oblevo.videoeditor.util;

/**
 * One cell of the gallery's video grid: a video path, or, when flag is true, a native ad row whose
 * inflated view is kept in obj.
 */
public class MediaModel {

    public String url;
    private Object obj;
    private boolean flag;

    public MediaModel(String url, boolean flag) {
        this.url = url;
        this.flag = flag;
    }

    public MediaModel(Object adView, boolean flag) {
        this.obj = adView;
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public Object getObj() {
        return obj;
    }
}
