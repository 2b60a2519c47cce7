package oblevo.videoeditor.gcm;

/**
 * One app entry of a push message. Plain fields, so Gson saves and restores the queue as is.
 */
public class GCMModel {

    private String message;
    private String banner;
    private String icon;
    private String playlink;
    private String appname;
    /** Delay in milliseconds before this entry is shown once it heads the queue. */
    private String militime;
    /** 0 for a queued entry, else the entry's own notification id. */
    private int priority;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlaylink() {
        return playlink;
    }

    public void setPlaylink(String playlink) {
        this.playlink = playlink;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getMilitime() {
        return militime;
    }

    public void setMilitime(String militime) {
        this.militime = militime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
