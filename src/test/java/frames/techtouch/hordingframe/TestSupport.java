/*
 * Static helpers shared by the test classes. reset runs before a test; after that the helpers
 * write painted photos under the test's storage, build screens from intents, read the next started
 * screen, press home buttons with storage granted, confirm the save dialog, draw views and
 * dispatch touches. Pixels are compared per channel within a tolerance, ignoring alpha. Helpers
 * that act on screens idle the main looper afterwards, so posted work has run before the test
 * inspects the result.
 */
package frames.techtouch.hordingframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import frames.techtouch.hordingframe.helper.HoardingUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** What the tests share: this test's storage, test photos, screens started, the save dialog, pixels and touches. */
final class TestSupport {
    /**
     * Every Robolectric test has storage folders of its own, while the app keeps the album path and
     * FileProvider its roots in statics that are set once per process: point them at this test's folders.
     */
    static void reset() throws Exception {
        // DCIM under this test's storage becomes the album root that the save path and confirmSave
        // use.
        HoardingUtils.externalDcimPath = storage("DCIM").getPath();
        // sCache is FileProvider's private static map of path strategies keyed by authority;
        // clearing it makes the next Uri lookup rebuild the roots from this test's storage. The
        // reflection depends on that field name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Picasso lets its singleton be set once per process; an IllegalStateException means an
     * earlier test already set it, so it is ignored.
     */
    static void picasso() {
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
        }
    }

    static File storage(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    interface Painter {
        int color(int x, int y);
    }

    /** Writes a picture painted pixel by pixel under the test's storage; returns its path. */
    static String photo(String name, int w, int h, Painter painter) throws IOException {
        // Pixels are filled row by row: index i maps to x = i % w and y = i / w, so with w 4,
        // index 9 is (1,2).
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = painter.color(i % w, i / w);
        }
        return write(storage(name), Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)).getAbsolutePath();
    }

    /** Writes the bitmap (JPEG for *.jpg, else PNG), making its folder. */
    static File write(File file, Bitmap bitmap) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 gives the least JPEG loss; PNG ignores it.
            bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen the intent names and lets its posted work run. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails at once if the intent names a different screen than the one being built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The next screen the activity started, past the system's permission request. */
    static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Intents with no component, such as the system's permission request, are skipped; null
        // means nothing else was started.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** The home screen with storage granted and the button pressed: the screen it opens is started. */
    static MainScreen pressHome(Consumer<MainScreen> button, int code) {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Granted in the shadow before the press, so the button's own permission check passes, and
        // the result for the same code is delivered as well, so either route reaches the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        button.accept(home);
        home.onRequestPermissionsResult(code, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        return home;
    }

    /** Confirms the save dialog and returns the one new picture in the album. */
    static Bitmap confirmSave() {
        File album = new File(HoardingUtils.externalDcimPath, HoardingUtils.albumFolderName);
        // The album's names are taken before saving so the new file can be found by difference; an
        // album that does not exist yet counts as empty. Exactly one new file must appear.
        List<String> before = Arrays.asList(album.exists() ? album.list() : new String[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
        File[] after = album.listFiles();
        assertEquals(before.size() + 1, after.length);
        for (File file : after) {
            if (!before.contains(file.getName())) {
                return BitmapFactory.decodeFile(file.getPath());
            }
        }
        throw new AssertionError("no new picture in " + album);
    }

    static Bitmap draw(View view) {
        // The view must already be laid out: a zero width or height makes Bitmap.createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, with meta state 0; the event is recycled after
        // dispatch, so the view must not keep it.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Each of red, green and blue within tolerance. */
    static boolean near(int expected, int actual, int tolerance) {
        // Alpha is not compared. For example, ffffffff against fffafafa differs by 5 in each
        // channel, which passes with tolerance 8.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }

    static void assertColor(String what, int expected, int actual, int tolerance) {
        assertTrue(what + ": expected " + Integer.toHexString(expected) + " got " + Integer.toHexString(actual),
                near(expected, actual, tolerance));
    }

    /** Taps the tile at index of a strip of image2 tiles. */
    static void tapRow(LinearLayout row, int index) {
        // Idles afterwards so the tap's posted work has run.
        row.getChildAt(index).findViewById(R.id.image2).performClick();
        idle();
    }

    /**
     * Depth-first, checking the root before its children; the first match is returned, or null
     * when none is found.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
