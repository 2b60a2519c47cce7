package oblevo.videoeditor.util;

/**
 * One row of the gallery's folder list: a video bucket (its id, name and the path of one of its
 * videos, shown as the thumbnail), or, when flag is true, a native ad row whose inflated view is
 * kept in obj.
 */
public class BucketEntry {

    public int bucketId;
    public String bucketName;
    public String bucketUrl;
    private Object obj;
    private boolean flag;

    public BucketEntry(int bucketId, String bucketName, String bucketUrl, boolean flag) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.bucketUrl = bucketUrl;
        this.flag = flag;
    }

    public BucketEntry(Object adView, boolean flag) {
        this.obj = adView;
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public Object getObj() {
        return obj;
    }

    /**
     * Two folder rows are equal when they name the same bucket, whatever video they point at, so a
     * folder is listed once. An ad row equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BucketEntry)) {
            return false;
        }
        BucketEntry other = (BucketEntry) o;
        return !flag && !other.flag && bucketId == other.bucketId;
    }

    @Override
    public int hashCode() {
        return flag ? System.identityHashCode(this) : bucketId;
    }
}
