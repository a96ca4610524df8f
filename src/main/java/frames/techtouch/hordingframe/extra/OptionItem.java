/*
 * Holds the title and icon that QuickActionMenu.addItem reads to build one row; both stay null
 * until set, and the row then shows no text or no icon.
 */
package frames.techtouch.hordingframe.extra;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickActionMenu: a title with an icon.
 */
public class OptionItem {
    private String title;
    private Drawable icon;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
