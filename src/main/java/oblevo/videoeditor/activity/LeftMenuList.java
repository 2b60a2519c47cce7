/*
 * Holds one menu entry: a drawable resource id, a title and a second icon id.
 */
package oblevo.videoeditor.activity;

public class LeftMenuList {
    private int icon;
    private int iconRed;
    private String title;

    /**
     * iconRed is not set here and stays 0 until setIconRed is called.
     */
    public LeftMenuList(int icon, String title) {
        this.icon = icon;

        this.title = title;
    }

    public int getIcon() {
        return this.icon;
    }

    public int getIconRed() {
        return this.iconRed;
    }

    public String getTitle() {
        return this.title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconRed(int iconRed) {
        this.iconRed = iconRed;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
