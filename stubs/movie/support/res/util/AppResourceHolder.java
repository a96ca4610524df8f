/*
 * Stand-in for the movie library's resource holder (not served by any registry here): a singleton
 * that keeps the app's Resources for widgets that read them through it.
 */
package movie.support.res.util;

import android.content.res.Resources;

public class AppResourceHolder {
    private static final AppResourceHolder INSTANCE = new AppResourceHolder();
    private Resources resources;

    public static AppResourceHolder getInstance() {
        return INSTANCE;
    }

    public void init(Resources resources) {
        this.resources = resources;
    }
}
