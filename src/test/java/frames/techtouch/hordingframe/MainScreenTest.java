/*
 * Exercises the home screen: the navigation drawer and back handling, the drawer rows for sharing,
 * more apps and rating, and each home button's permission request and the screen it opens. It also
 * covers the pip pick, which builds a background bitmap, and a pick result that arrives after home
 * was recreated. A fresh MainScreen is built before each test. Permission grants are simulated by
 * calling onRequestPermissionsResult with the request code the button asked with, and started
 * screens are read through nextScreen, which skips the permission request intent.
 */
package frames.techtouch.hordingframe;

import static frames.techtouch.hordingframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.video_maker.VideoMakingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Built anew by open before every test, so started intents and dialogs never carry over
     * between tests.
     */
    private MainScreen home;

    @Before
    public void open() {
        home = Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    /** Lets the drawer's slide run to its end: it moves a step on each drawn frame. */
    private void settleDrawer() {
        View root = home.getWindow().getDecorView();
        // The canvas matches the laid-out decor view, which setup has already measured, so the
        // bitmap has a non-zero size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    private void clickRow(int position) {
        ListView rows = home.findViewById(R.id.nvView);
        // The position is passed as the row id too.
        rows.performItemClick(null, position, position);
    }

    @Test
    public void drawerOpensClosesAndBackShowsExitDialog() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ListView rows = home.findViewById(R.id.nvView);
        // Six drawer rows; the tests use positions 0, 2, 3, 4 and 5.
        assertEquals(6, rows.getAdapter().getCount());

        // hide opens the drawer here. The first back press then closes the drawer without
        // finishing, and the second shows the exit dialog, whose save button finishes home.
        home.hide(null);
        settleDrawer();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        home.onBackPressed();
        settleDrawer();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.save).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerRowsShareMoreAppsAndRate() {
        // Row 3 starts a chooser wrapping an ACTION_SEND whose text includes the package name.
        clickRow(3);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));

        clickRow(4);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());

        // Nothing handles market:// here: the row shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickRow(5);
        assertEquals("Need to install Google Play..", ShadowToast.getTextOfLatestToast());
    }

    /** Each home button asks for storage permission; once granted it opens its screen. */
    @Test
    public void homeButtonsOpenTheirScreensOnceGranted() {
        // Each route lists the home method name, the request code it asks permission with, the
        // screen it must open and the "from" extra that screen gets (null when none is put).
        Object[][] routes = {
                {"hoarding", 1, GalleryImages.class, null},
                {"instapic", 2, GalleryImages.class, null},
                {"collage", 3, GridFolders.class, "start"},
                {"pip", 5, GalleryImages.class, null},
                {"facefilter", 9, GalleryImages.class, null},
                {"erager", 10, GalleryImages.class, null},
                {"frame", 11, VideoMakingActivity.class, null},
                {"blendcollage", 12, GridFolders.class, "blend"},
        };
        for (Object[] route : routes) {
            try {
                // Each button is called by name through reflection with a null view, as the
                // layout's onClick would call it.
                MainScreen.class.getMethod((String) route[0], View.class).invoke(home, (View) null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // The code the button requested with must be the one that, once granted, opens the
            // screen; grant 0 is PERMISSION_GRANTED.
            assertEquals(route[1], shadowOf(home).getLastRequestedPermission().requestCode);
            home.onRequestPermissionsResult((Integer) route[1], new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
            Intent next = nextScreen(home);
            assertEquals(route[0].toString(), ((Class<?>) route[2]).getName(), next.getComponent().getClassName());
            assertEquals(route[3], next.getStringExtra("from"));
        }
        // Drawer rows 2 and 0 also go through permission requests, with codes 7 and 8.
        clickRow(2);
        home.onRequestPermissionsResult(7, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals(HoardingOpenGallery.class.getName(), nextScreen(home).getComponent().getClassName());
        clickRow(0);
        home.onRequestPermissionsResult(8, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals("freestyle", nextScreen(home).getStringExtra("from"));
    }

    @Test
    public void pickedPhotoForPipPreparesTheBlurredBackground() throws Exception {
        String photo = photo("pip.png", 60, 40, (x, y) -> Color.RED);
        // Cleared first, so a non-null bitmap afterwards can only come from this pick.
        HoardingUtils.resultBitmap = null;
        home.pip(null);
        home.onRequestPermissionsResult(5, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        Intent picker = nextScreen(home);
        // The picker's result carries the path under "Key", which home decodes before starting
        // PipCamera.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("Key", photo));

        Intent next = nextScreen(home);
        assertEquals(PipCamera.class.getName(), next.getComponent().getClassName());
        Bitmap background = HoardingUtils.resultBitmap;
        assertNotNull(background);
        // The background comes out square, and since the 60x40 source is solid red, its centre
        // pixel is exactly red.
        assertEquals(background.getWidth(), background.getHeight());
        assertEquals(Color.RED, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
    }

    /** The system may recreate home while the picker is open; the pick still reaches its editor, a bad one says so. */
    @Test
    public void pickAfterHomeWasRecreatedOpensTheEditorOrSaysWhyNot() throws Exception {
        String photo = photo("mirror.png", 60, 40, (x, y) -> Color.RED);
        // The controller is kept so home can be recreated while GalleryImages is open;
        // facefilter's code 9 opens the picker.
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        controller.get().facefilter(null);
        controller.get().onRequestPermissionsResult(9, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals(GalleryImages.class.getName(), nextScreen(controller.get()).getComponent().getClassName());
        // recreate builds a new MainScreen instance, so only state that survives recreation can
        // route the result.
        MainScreen recreated = controller.recreate().get();

        // A path with no file behind it must give a toast and start no screen.
        recreated.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("Key", photo + ".missing"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(recreated));
        // Request code 1 with a real photo opens MirrorActivity even on the recreated instance.
        recreated.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("Key", photo));
        assertEquals(MirrorActivity.class.getName(), nextScreen(recreated).getComponent().getClassName());
    }
}
