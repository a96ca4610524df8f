/*
 * Robolectric tests that drive the grid collage from the home screen's collage button through the
 * folder picker into GridMainActivity, then check template choice, strip relayouts, shapes,
 * background, outline, frame, save, per-photo filter and replacement, adding photos, stickers,
 * share and the back dialog. Each picked photo is a solid colour, so a cell is identified by
 * sampling the pixel at its centre. Each screen is started from the intent the previous activity
 * recorded, so calls must follow the app's real order. The tests also read shared static state
 * (AppSettings.rowPosition, ImageScaler.pageIndex, ImageScaler.lastIndex,
 * HoardingUtils.accentColor, the application's selectedPaths) that the code under test writes.
 */
package frames.techtouch.hordingframe;

import static frames.techtouch.hordingframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import frames.techtouch.hordingframe.extra.GridBitmapView;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The grid collage: GridMainActivity from the folder picker, the template chooser and the editor's jobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h560dp-xhdpi")
public class GridCollageTest {

    /**
     * Nine clearly different colours, so up to nine photos can be told apart within a tolerance of
     * 12. photos(n) with n above 9 would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            Color.rgb(255, 128, 0), Color.rgb(128, 0, 255), Color.rgb(0, 128, 64)};

    /** Photos of COLORS[0..n-1], in the order they are picked. */
    private static List<String> photos(int n) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // The lambda cannot capture the changing loop index i, so the colour is first copied
            // into an effectively final local.
            int color = COLORS[i];
            // Each file gets its own name, so earlier photos are not overwritten. Every photo is a
            // portrait 60x80 image painted in one colour.
            paths.add(photo("grid" + i + ".png", 60, 80, (x, y) -> color));
        }
        return paths;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the recorded intent from the queue, so each started
        // screen can be taken only once.
        return start(screen, shadowOf(from).getNextStartedActivity());
    }

    /** Home's collage button, storage granted: the folder picker with from="start". */
    private static GridFolders folders() {
        // collage is called with a null view, as a click handler would be, with storage access
        // granted.
        return next(pressHome(h -> h.collage(null), 3), GridFolders.class);
    }

    /** The photos picked in the folder picker and OK pressed: the editor it opens. */
    private static GridMainActivity pick(GridFolders folders, List<String> paths) {
        // Filling selectedPaths directly takes the place of tapping photos, and the order added is
        // the pick order. Nothing clears the list here.
        HoardingApplication.getInstance().selectedPaths.addAll(paths);
        folders.ok(null);
        return next(folders, GridMainActivity.class);
    }

    private static GridMainActivity collage(int count) throws Exception {
        return pick(folders(), photos(count));
    }

    /** The cell is shown and holds a photo tile showing the given colour. */
    private static void assertCell(String what, int color, FrameLayout cell) {
        assertEquals(what + " shown", View.VISIBLE, cell.getVisibility());
        assertTrue(what + " holds a tile", cell.getChildAt(0) instanceof GridBitmapView);
        // The centre pixel is sampled because it stays clear of borders and outlines; each channel
        // may differ by up to 12.
        assertColor(what, color, draw(cell).getPixel(cell.getWidth() / 2, cell.getHeight() / 2), 12);
    }

    /** Double tap on the photo of a cell, then the quick menu's item. */
    private static void quickMenu(FrameLayout cell, int item) {
        // Two performClick calls in a row make the double tap that opens the quick menu. The popup
        // is then found as the application's most recent one.
        View tile = cell.getChildAt(0);
        tile.performClick();
        tile.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(item).performClick();
        // Lets the work posted by the menu item finish before the caller checks the result.
        idle();
    }

    @Test
    public void pickedPhotosFillTheDefaultLayoutNewestFirst() throws Exception {
        // Photos are picked in the order COLORS[0], COLORS[1], COLORS[2], and the layout fills its
        // cells in reverse pick order.
        GridMainActivity editor = collage(3);
        // Three photos: rowPosition 3, showThreeStacked in mainLay1, the newest photo in frameOne.
        assertEquals(3, AppSettings.getInstance().rowPosition);
        // The layout choice is kept both in memory and in the "myPrefs" preferences, so both are
        // checked.
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).getInt("rowposition", -1));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mainLay1).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.mainLay3).getVisibility());
        assertCell("frameOne", COLORS[2], editor.findViewById(R.id.frameOne));
        assertCell("frameTwo", COLORS[1], editor.findViewById(R.id.frameTwo));
        assertCell("frameThree", COLORS[0], editor.findViewById(R.id.frameThree));
        assertEquals(View.GONE, editor.findViewById(R.id.frameFour).getVisibility());
        // The editor registers itself in a static field when it starts.
        assertSame(editor, GridMainActivity.currentActivity);
    }

    @Test
    public void templateChosenFirstOpensTheEditorInThatTemplate() throws Exception {
        GridMainActivity editor = collage(1);
        editor.allGrids(null);
        FramesGrid chooser = next(editor, FramesGrid.class);
        GridView templates = chooser.findViewById(R.id.templates);
        // The chooser lists 56 templates in all.
        assertEquals(56, templates.getAdapter().getCount());

        // Template 17 is the eight-photo arrangeEightPanels; the picker asks for exactly eight photos.
        templates.performItemClick(templates.getAdapter().getView(17, null, templates), 17, 17);
        // Picking a template records its adapter position as rowPosition before any photo is
        // chosen.
        assertEquals(17, AppSettings.getInstance().rowPosition);
        assertEquals(17, RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).getInt("rowposition", -1));
        // peek leaves the intent queued, so next() below can still start the picker from it.
        Intent picker = shadowOf(chooser).peekNextStartedActivity();
        assertEquals("grid", picker.getStringExtra("from"));
        GridMainActivity grid = pick(next(chooser, GridFolders.class), photos(8));
        assertEquals("grid", grid.getIntent().getStringExtra("from"));

        // Cell order for this template: with photos 0 to 7, cells[i] shows COLORS[7 - i]. So
        // frame31 holds the newest photo, frame33 the oldest, and frame37 stays unused.
        int[] cells = {R.id.frame31, R.id.frame34, R.id.frame32, R.id.frame35, R.id.frame36, R.id.frame38, R.id.frame39, R.id.frame33};
        for (int i = 0; i < 8; i++) {
            assertCell("cell " + i, COLORS[7 - i], grid.findViewById(cells[i]));
        }
        assertEquals(View.GONE, grid.findViewById(R.id.frame37).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.mainLay1).getVisibility());

        // A rebuild (outline switch) keeps the template: it is order 2 among the eight-photo layouts.
        assertEquals(2, ImageScaler.pageIndex);
        // Toggling the outline checkbox rebuilds the layout, which must keep the same eight-cell
        // template rather than fall back to the default.
        grid.findViewById(R.id.checkbox).performClick();
        idle();
        assertCell("rebuilt last cell", COLORS[0], grid.findViewById(R.id.frame33));
        assertEquals(View.GONE, grid.findViewById(R.id.frame37).getVisibility());
    }

    @Test
    public void gridStripRelaysTheSamePhotos() throws Exception {
        GridMainActivity editor = collage(2);
        assertCell("frameOne", COLORS[1], editor.findViewById(R.id.frameOne));
        assertCell("frameTwo", COLORS[0], editor.findViewById(R.id.frameTwo));

        // Opens the layout strip panel; the background strip innerLay is already filled, with one
        // row per patternPalette entry.
        editor.grid(null);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.filterLinear2).getVisibility());
        LinearLayout strip = editor.findViewById(R.id.innerLay2);
        // The strip has one row per two-photo layout variant.
        assertEquals(ImageScaler.twoImageIds.length, strip.getChildCount());
        assertEquals(ImageScaler.patternPalette.length, ((LinearLayout) editor.findViewById(R.id.innerLay)).getChildCount());

        // Variant 1 (arrangeTwoPanels): one photo per row.
        tapRow(strip, 1);
        assertEquals(1, ImageScaler.pageIndex);
        assertCell("frameOne", COLORS[1], editor.findViewById(R.id.frameOne));
        assertCell("frameThree", COLORS[0], editor.findViewById(R.id.frameThree));
        assertEquals(View.GONE, editor.findViewById(R.id.frameTwo).getVisibility());

        // Back closes the open panel first.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.filterLinear2).getVisibility());
    }

    /** Tiles keep the photo's shape and each load leaves its copy; the square shape centres a wide cell. */
    @Test
    public void tilesKeepThePhotosShapeAndTheSquareShapeIsCentred() throws Exception {
        GridMainActivity editor = collage(2);
        View tile = ((FrameLayout) editor.findViewById(R.id.frameOne)).getChildAt(0); // a tall cell, a 60x80 photo
        // 80/60 is about 1.333, so the tile keeps the photo's portrait shape within 0.02.
        assertEquals(80f / 60, (float) tile.getHeight() / tile.getWidth(), 0.02f);
        // Loading a photo writes a copy under MyFolder/Images in storage, so the folder cannot be
        // empty.
        String[] copies = storage("MyFolder/Images").list();
        assertTrue(copies != null && copies.length > 0);

        editor.grid(null);
        tapRow(editor.findViewById(R.id.innerLay2), 1); // one photo per row: wide cells
        editor.shapes(null);
        tapRow(editor.findViewById(R.id.innerLay3), 2); // the square
        FrameLayout cell = editor.findViewById(R.id.frameOne);
        // The square shape must make the wide cell equal in both sides, within 2 px of rounding.
        assertEquals(cell.getHeight(), cell.getWidth(), 2);
    }

    @Test
    public void backgroundShapeOutlineAndFrameShowOnTheSavedCollage() throws Exception {
        GridMainActivity editor = collage(1);
        FrameLayout canvas = editor.findViewById(R.id.backwhole);
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        // Background colour 9 (blue): it shows in the gap round the photo.
        int background = Color.parseColor("#1E90FF");
        editor.setBackgroud(null);
        tapRow(editor.findViewById(R.id.innerLay), 9);
        editor.doneBack(null);
        Bitmap plain = draw(canvas);
        // x = 0 is the canvas's left edge, which falls in the gap beside the centred photo.
        assertColor("gap", background, plain.getPixel(0, h / 2), 12);
        assertColor("photo", COLORS[0], plain.getPixel(w / 2, h / 2), 12);

        // Circle shape: the cell is covered in the background colour with a round hole showing the photo;
        // then the outline switched on and given a colour from the slider.
        editor.shapes(null);
        tapRow(editor.findViewById(R.id.innerLay3), 3);
        // Closes the shapes panel before the outline checkbox is used.
        editor.cancelBackShape(null);
        editor.findViewById(R.id.checkbox).performClick();
        idle();
        editor.strokeColor(null);
        idle();
        View slider = editor.findViewById(R.id.color_slider_gradient_array);
        // A touch 45% along the gradient slider picks the outline colour, which is then read back
        // from accentColor.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.45f, slider.getHeight() / 2f);
        idle();
        int outline = HoardingUtils.accentColor;
        // The outline must differ from both the background and the photo, or the outline pixel
        // check below could pass by chance.
        assertTrue(!near(background, outline, 12) && !near(COLORS[0], outline, 12));
        FrameLayout cell = editor.findViewById(R.id.frameOne);
        int[] at = new int[2];
        int[] origin = new int[2];
        cell.getLocationInWindow(at);
        canvas.getLocationInWindow(origin);
        // The cell's centre is found in canvas coordinates by subtracting the canvas's window
        // position from the cell's.
        int cx = at[0] - origin[0] + cell.getWidth() / 2;
        int cy = at[1] - origin[1] + cell.getHeight() / 2;
        // The hole's radius is half the shorter cell side minus 5 dp in pixels. For example, a
        // 300x400 cell at an xdpi of 320 gives 150 - 10 = 140.
        int radius = Math.min(cell.getWidth(), cell.getHeight()) / 2 - Math.round(5 * editor.getResources().getDisplayMetrics().xdpi / 160);
        // One pixel outside the hole's edge should show the outline colour.
        assertColor("outline", outline, draw(canvas).getPixel(cx + radius + 1, cy), 12);

        // Frame overlay 0 over it all, then saved.
        editor.setFrame(null);
        tapRow(editor.findViewById(R.id.innerLay1), 0);
        editor.save(null);
        // confirmSave hands back the saved collage as a bitmap.
        Bitmap saved = confirmSave();
        assertEquals(w, saved.getWidth());
        // The pixel at (4,4) lies in the overlay's border, away from the photo and the cover.
        assertColor("frame", Color.rgb(229, 57, 53), saved.getPixel(4, 4), 12);
        assertColor("photo in the hole", COLORS[0], saved.getPixel(cx, cy), 12);
        // This point lies 0.75·√2 ≈ 1.06 radii from the centre, just outside the hole but still
        // inside the cell's corner, so it shows the background cover.
        assertColor("cover", background, saved.getPixel(cx - radius * 3 / 4, cy - radius * 3 / 4), 12);
    }

    @Test
    public void doubleTapFiltersOrChangesOnePhoto() throws Exception {
        // Runs AsyncTask work at once on the calling thread, so loading and filter saving finish
        // inside each call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GridFolders folders = folders();
        HoardingApplication.getInstance().selectedPaths.addAll(photos(2));
        folders.ok(null);
        // Built through a controller rather than next(), so the editor can be paused and resumed
        // later, as when the filter screen closes.
        ActivityController<GridMainActivity> controller =
                Robolectric.buildActivity(GridMainActivity.class, shadowOf(folders).getNextStartedActivity()).setup();
        idle();
        GridMainActivity editor = controller.get();
        FrameLayout first = editor.findViewById(R.id.frameOne);

        // Filter: the tile goes to FilterActivity, Grayscale is saved, and the editor redraws the tile grey.
        quickMenu(first, 0);
        // The double tap records the tapped tile's view id, which tells the editor which tile the
        // filter result replaces.
        assertEquals(first.getChildAt(0).getId(), ImageScaler.lastIndex);
        FilterActivity filter = next(editor, FilterActivity.class);
        // "GridMainActi" is the exact "from" value the editor sends.
        assertEquals("GridMainActi", filter.getIntent().getStringExtra("from"));
        tapRow(filter.findViewById(R.id.innerLay), 1);
        filter.save(null);
        idle();
        assertTrue(filter.isFinishing());
        // Pausing and resuming the editor makes it reload the filtered tile.
        controller.pause().resume();
        idle();
        int grey = draw(first).getPixel(first.getWidth() / 2, first.getHeight() / 2);
        // Red matching green within 2 means the tile is now grey rather than green.
        assertEquals(Color.red(grey), Color.green(grey), 2);
        assertTrue(!near(COLORS[1], grey, 12));
        assertCell("other photo", COLORS[0], editor.findViewById(R.id.frameTwo));

        // Change picture: the photo picked in GalleryImages replaces this one only.
        quickMenu(editor.findViewById(R.id.frameTwo), 1);
        Intent gallery = shadowOf(editor).getNextStartedActivity();
        assertEquals(GalleryImages.class.getName(), gallery.getComponent().getClassName());
        String purple = photo("purple.png", 60, 80, (x, y) -> Color.rgb(128, 0, 128));
        // The gallery returns the chosen path under the extra "Key".
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("Key", purple));
        idle();
        // frameTwo shows the oldest pick, index 0 of selectedPaths, so the change replaces that
        // entry.
        assertEquals(purple, HoardingApplication.getInstance().selectedPaths.get(0));
        assertCell("changed photo", Color.rgb(128, 0, 128), editor.findViewById(R.id.frameTwo));
    }

    @Test
    public void addPhotosReopensTheEditorWithTheLargerSet() throws Exception {
        GridMainActivity editor = collage(2);
        editor.addImage(null);
        GridFolders more = next(editor, GridFolders.class);
        // "addimage" marks this picker as adding to the current set rather than starting a new
        // one.
        assertEquals("addimage", more.getIntent().getStringExtra("from"));
        // Only the third photo, COLORS[2], is newly picked. Added to the two already held, that
        // makes three, hence rowPosition 3 and the new photo in frameOne.
        GridMainActivity bigger = pick(more, photos(3).subList(2, 3));
        // The old editor finishes, so only the enlarged one remains.
        assertTrue(editor.isFinishing());
        assertEquals(3, AppSettings.getInstance().rowPosition);
        assertCell("new photo", COLORS[2], bigger.findViewById(R.id.frameOne));
        assertCell("oldest photo", COLORS[0], bigger.findViewById(R.id.frameThree));

        bigger.scrapbook(null);
        // The scrapbook and blend buttons each start their own collage screen.
        assertEquals(FreeStyle.class.getName(), shadowOf(bigger).getNextStartedActivity().getComponent().getClassName());
        bigger.blendCollage(null);
        assertEquals(BlendCollage.class.getName(), shadowOf(bigger).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stickerShareAndTheBackDialog() throws Exception {
        GridMainActivity editor = collage(1);
        ViewGroup layer = editor.findViewById(R.id.laybg);

        editor.sticker(null);
        // Taps the first sticker in the dialog's grid; the view passed is null because only the
        // position is used.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        // The sticker is added as the only child of the laybg layer.
        assertEquals(1, layer.getChildCount());

        editor.share(null);
        // Share wraps an ACTION_SEND intent inside a chooser.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Nothing open and nothing saved: back asks first; "no" leaves the editor.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Answering "no" leaves without saving and finishes the editor.
        dialog.findViewById(R.id.no).performClick();
        assertTrue(editor.isFinishing());
    }
}
