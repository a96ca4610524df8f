/*
 * Drives the hoarding-frame screens under Robolectric with native graphics on a fixed 800x480
 * landscape mdpi screen, so the pixel coordinates used here fall inside or outside the known frame
 * windows. Each test first points the app's statics at this test's storage. It then either follows
 * real intents from screen to screen, or sets the statics a screen reads at creation and builds
 * that screen directly. Results are checked by drawing views into bitmaps and sampling single
 * pixels within a per-channel tolerance. A screen started by another is found by draining started
 * intents, so each step has to follow the start of the screen before it.
 */
package frames.techtouch.hordingframe;

import static frames.techtouch.hordingframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import frames.techtouch.hordingframe.adapter.NativeAdAdapter;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.shape.ConstantFlag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Hoarding frames: the frame list, the photo behind a frame, and the custom frame. Screen 800x480 px. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HoardingTest {
    /**
     * Runs before every test; without it HoardingUtils.externalDcimPath and the FileProvider roots
     * would still point at the folders of an earlier test in the same process.
     */
    @Before
    public void pointStaticsAtThisTestsStorage() throws Exception {
        reset();
    }

    // Frame 7 (END preset) has its window at x 340..740, y 60..420; frame 0 (START) at x 60..460.
    private static final int FRAME_7 = 0xFFA2CC33, FRAME_0 = 0xFFCC3333;

    /** The intent of the latest start of that screen, waiting for timers (the media scan) to run it. */
    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        // Up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 s in all,
        // because the start may only be posted once a timer on another thread has fired. Intents
        // for other screens are taken off the queue while searching, so later checks no longer see
        // them.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component, such as the permission request, are passed over.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    return next;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getName() + " was not started");
    }

    /** Waits for that screen to be started and builds it. */
    private static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        return start(screen, started(screen));
    }

    /**
     * R.id.main fills the whole 800x480 screen, which the first test asserts, so screen
     * coordinates can be sampled from this bitmap directly.
     */
    private static Bitmap shot(Activity editing) {
        return draw(editing.findViewById(R.id.main));
    }

    /** Home hoarding → photo → filter (skipped) → frame list → frame 7 opens with the photo in its window. */
    @Test
    public void hoardingButtonListsTheFramesAndTheTappedFrameShowsOverThePhoto() throws Exception {
        // A plain white photo, so any pixel the window shows reads as white wherever the photo is
        // placed.
        String path = photo("hoarding.png", 400, 300, (x, y) -> Color.WHITE);
        // Request code 1 is the one the hoarding button asks storage permission with; pressHome
        // delivers a granted result for it.
        MainScreen home = pressHome(h -> h.hoarding(null), 1);
        // The picker's result carries the chosen path under "Key", and it is delivered to home as
        // if GalleryImages had returned it.
        shadowOf(home).receiveResult(started(GalleryImages.class), Activity.RESULT_OK, new Intent().putExtra("Key", path));
        FilterActivity filter = next(FilterActivity.class);
        // Cancelling the filter moves on to the frame list without filtering the photo.
        filter.cancel(null);

        HoardingGrid grid = next(HoardingGrid.class);
        ListView list = grid.findViewById(R.id.gridview);
        // 41 rows: 33 frame rows plus 8 rows that are not frames (see the last test, which counts
        // the ConstantFlag rows).
        assertEquals(33 + 8, list.getAdapter().getCount());
        // Position 9 lands on frame 7 because the rows that are not frames take list positions
        // too, two of them before this row.
        list.performItemClick(null, 9, 0);
        EditingPage editing = next(EditingPage.class);

        Bitmap screen = shot(editing);
        assertEquals(800, screen.getWidth());
        assertEquals(480, screen.getHeight());
        // (540,240) is inside frame 7's window (x 340..740, y 60..420); x 100 is left of the
        // window and y 460 is below it, so both points show the frame.
        assertColor("photo in the window", Color.WHITE, screen.getPixel(540, 240), 8);
        assertColor("frame 7 around it", FRAME_7, screen.getPixel(100, 240), 8);
        assertColor("frame 7 below it", FRAME_7, screen.getPixel(540, 460), 8);
    }

    /** Strip changes the frame and resets the photo to its preset; a drag moves it; save writes the composition. */
    @Test
    public void editingPageChangesFrameDragsThePhotoAndSavesIntoTheGallery() throws Exception {
        // EditingPage reads these statics when it is created: the photo to place, frame index 7,
        // and the flag that chooses the preset-frame path rather than the custom one.
        HoardingApplication.getInstance().previewBitmap = solid(400, 300, Color.WHITE);
        HoardingUtils.stickerSelection = 7;
        HoardingUtils.fromCustomFrame = false;
        EditingPage editing = start(EditingPage.class, new Intent(RuntimeEnvironment.getApplication(), EditingPage.class));

        // changeframe shows the frame strip, and galleryView is a static on EditingPage, so it can
        // be tapped without looking up the view.
        editing.findViewById(R.id.changeframe).performClick();
        EditingPage.galleryView.performItemClick(null, 0, 0);
        Bitmap screen = shot(editing);
        // Frame 0's window spans x 60..460, so x 100 shows the photo and x 700 shows the frame.
        assertColor("photo in frame 0's window", Color.WHITE, screen.getPixel(100, 240), 8);
        assertColor("frame 0 right of it", FRAME_0, screen.getPixel(700, 240), 8);

        View photo = editing.findViewById(R.id.imagedrag);
        // A 300 px drag to the right moves the photo, so x 100 no longer shows white while x 400
        // still lies on the photo.
        touch(photo, MotionEvent.ACTION_DOWN, 300, 240);
        touch(photo, MotionEvent.ACTION_MOVE, 600, 240);
        touch(photo, MotionEvent.ACTION_UP, 600, 240);
        screen = shot(editing);
        // An exact compare: any colour other than pure white passes.
        assertNotEquals(Color.WHITE, screen.getPixel(100, 240));
        assertColor("dragged photo", Color.WHITE, screen.getPixel(400, 240), 8);

        // savepic opens a confirm dialog; confirmSave presses its positive button and decodes the
        // one new file in the album.
        editing.findViewById(R.id.savepic).performClick();
        Bitmap picture = confirmSave();
        // The saved picture has the screen's width, so the screen coordinates sampled above apply
        // to it unchanged.
        assertEquals(800, picture.getWidth());
        assertColor("saved photo", Color.WHITE, picture.getPixel(400, 240), 8);
        assertColor("saved frame", FRAME_0, picture.getPixel(700, 240), 8);
    }

    /** Custom button → camera photo → CustomFrame punches a circle → next shows the photo through that hole. */
    @Test
    public void customFrameNextOpensEditingPageWithThePunchedFrame() throws Exception {
        // Storage is reported as mounted before the grid starts, and a blue preview photo is set
        // that later shows through the punched hole.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HoardingApplication.getInstance().previewBitmap = solid(400, 300, Color.BLUE);
        HoardingGrid grid = start(HoardingGrid.class, new Intent(RuntimeEnvironment.getApplication(), HoardingGrid.class));
        grid.findViewById(R.id.customButton).performClick();
        // customButton opens a chooser dialog whose take button starts the camera route. The
        // permission result for code 1 with grant 0 (PERMISSION_GRANTED) lets the capture intent
        // start.
        ShadowDialog.getLatestDialog().findViewById(R.id.take).performClick();
        grid.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent camera;
        // Intents started before the capture intent are skipped until the ACTION_IMAGE_CAPTURE one
        // is found.
        do {
            camera = shadowOf(grid).getNextStartedActivity();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        // The camera's output is simulated by writing a red 400x240 JPEG to Temp/temp.jpg before a
        // result with no data arrives, so the grid has to read the picture from that file.
        photo("Temp/temp.jpg", 400, 240, (x, y) -> Color.RED);
        shadowOf(grid).receiveResult(camera, Activity.RESULT_OK, null);

        CustomFrame custom = next(CustomFrame.class);
        ((Spinner) custom.findViewById(R.id.intervalSpinner)).setSelection(3);
        idle();
        ((SeekBar) custom.findViewById(R.id.PRICEseekBarID)).setProgress(0);
        View scratch = custom.findViewById(R.id.scratch_view);
        // A tap at (200,200) punches the hole: the frame bitmap is transparent there and still
        // shows the red capture at (600,400).
        touch(scratch, MotionEvent.ACTION_DOWN, 200, 200);
        touch(scratch, MotionEvent.ACTION_UP, 200, 200);
        Bitmap frame = HoardingUtils.previewBitmap;
        assertEquals(0, Color.alpha(frame.getPixel(200, 200)));
        assertColor("photo left as frame", Color.RED, frame.getPixel(600, 400), 8);

        // next opens EditingPage on the custom path, where the frame strip is hidden, and the blue
        // preview photo shows through the transparent hole at the same coordinates.
        custom.next(null);
        EditingPage editing = next(EditingPage.class);
        assertEquals(View.GONE, editing.findViewById(R.id.changeframe).getVisibility());
        Bitmap screen = shot(editing);
        assertColor("user photo through the hole", Color.BLUE, screen.getPixel(200, 200), 8);
        assertColor("custom frame", Color.RED, screen.getPixel(600, 400), 8);
    }

    /** A gallery pick the media store has no row for still opens; a capture that wrote no file warns and opens nothing. */
    @Test
    public void customFrameOpensAPickedFileAndWarnsOfAMissingCapture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HoardingGrid grid = start(HoardingGrid.class, new Intent(RuntimeEnvironment.getApplication(), HoardingGrid.class));
        // Request code 100 with no data stands for a capture that wrote no file; it must toast and
        // start nothing.
        grid.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals("Could not open the picture", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(grid));

        String path = photo("picked.png", 300, 200, (x, y) -> Color.GREEN);
        // Request code 1 with a file Uri is a gallery pick. A file the media store has no row for
        // must still decode into HoardingUtils.cachedBitmap and open CustomFrame.
        grid.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        assertEquals(CustomFrame.class.getName(), nextScreen(grid).getComponent().getClassName());
        assertColor("picked photo", Color.GREEN, HoardingUtils.cachedBitmap.getPixel(10, 10), 8);
    }

    /** An ad row asks for one ad however often it is bound, and binding its loaded ad leaves the list alone. */
    @Test
    public void adRowRequestsOneAdAndBindsItWithoutRefreshingTheList() throws Exception {
        HoardingGrid grid = start(HoardingGrid.class, new Intent(RuntimeEnvironment.getApplication(), HoardingGrid.class));
        ListView list = grid.findViewById(R.id.gridview);
        // Each ad view the adapter asks to be filled is recorded instead of loaded, so the
        // requests can be counted.
        List<UnifiedNativeAdView> requests = new ArrayList<>();
        NativeAdAdapter adapter = new NativeAdAdapter(grid, HoardingUtils.frameListItems, grid) {
            @Override
            public void loadAd(boolean save, UnifiedNativeAdView view, boolean refresh, boolean retry,
                               AppCompatActivity host, FrameLayout frame, boolean reused, int position) {
                requests.add(view);
            }
        };
        // Binding row 1 twice from scratch must still make only one request.
        adapter.getView(1, null, list);
        adapter.getView(1, null, list);
        assertEquals(1, requests.size());

        // An ad with only a headline set; every other field is null, which the binding has to
        // tolerate.
        adapter.populateAdView(true, new UnifiedNativeAd() {
            public String getHeadline() { return "Ad"; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public Image getIcon() { return null; }
            public String getPrice() { return null; }
            public String getStore() { return null; }
            public Double getStarRating() { return null; }
            public String getAdvertiser() { return null; }
            public VideoController getVideoController() { return new VideoController(); }
        }, requests.get(0), false, 1);
        // The observer is added after the ad is populated, so it counts only changes caused by the
        // third getView; zero means binding the loaded ad did not notify the list.
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        View row = adapter.getView(1, null, list);
        // The rebound row reuses the recorded ad view as the first child of its placeholder.
        assertSame(requests.get(0), ((ViewGroup) row.findViewById(R.id.fl_adplaceholder)).getChildAt(0));
        assertEquals(0, changes[0]);
    }

    /** Ad rows shift the list: every frame row opens its own frame and only that row is highlighted. */
    @Test
    public void listRowsMapToTheirFramesPastTheAdRows() throws Exception {
        HoardingGrid grid = start(HoardingGrid.class, new Intent(RuntimeEnvironment.getApplication(), HoardingGrid.class));
        ListView list = grid.findViewById(R.id.gridview);
        ListAdapter adapter = list.getAdapter();
        int frames = 0;
        // Every row is clicked in turn. stickerSelection is reset to -1 first, so a frame row that
        // failed to set it would give an out-of-range index in the check below.
        for (int row = 0; row < adapter.getCount(); row++) {
            Object item = HoardingUtils.frameListItems.get(row);
            HoardingUtils.stickerSelection = -1;
            list.performItemClick(null, row, 0);
            Intent next = shadowOf(grid).getNextStartedActivity();
            // Rows whose item is not a ConstantFlag are ad rows and must start no screen.
            if (!(item instanceof ConstantFlag)) {
                assertNull("ad row " + row, next);
                continue;
            }
            frames++;
            assertNotNull(next);
            // The row's flag value must equal the image resource at the index the click selected,
            // which proves the mapping past the ad rows.
            assertEquals("row " + row, ((ConstantFlag) item).value, HoardingUtils.imageResources[HoardingUtils.stickerSelection]);
            // Only the clicked row shows a background on grid_item_imageUp; row 2 is compared when
            // row 0 was clicked, otherwise row 0.
            assertNotNull(adapter.getView(row, null, list).findViewById(R.id.grid_item_imageUp).getBackground());
            int other = row == 0 ? 2 : 0;
            assertNull(adapter.getView(other, null, list).findViewById(R.id.grid_item_imageUp).getBackground());
        }
        // After the loop the last frame row has been clicked, leaving index 32, the last of the 33
        // frames.
        assertEquals(33, frames);
        assertEquals(32, HoardingUtils.stickerSelection);
    }
}
