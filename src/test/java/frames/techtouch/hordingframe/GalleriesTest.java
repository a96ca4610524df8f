/*
 * Exercises the photo pickers GalleryImages, GridFolders and GridFolders_VideoMakers, the
 * saved-work gallery HoardingOpenGallery and the viewer HoardindFullSizeImage against real files
 * written into emulated storage. Media queries are answered by FakeMedia, registered under the
 * "media" authority, which returns one _data row per path in its static list and can be set to
 * throw SecurityException. setUp gives it one Holiday photo followed by three Camera photos.
 * Pickers scan only after granted() delivers the permission result. Lists are RecyclerViews forced
 * into a 1080x4000 layout so view holders exist for taps and badge checks. Static state on
 * HoardingApplication, AppSettings, ImageScaler and HoardingOpenGallery is set or cleared before
 * each test and read after each step.
 */
package frames.techtouch.hordingframe;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static frames.techtouch.hordingframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import frames.techtouch.hordingframe.extra.HoardingZoomImage;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.lazylist.HorizontalListView;
import frames.techtouch.hordingframe.video_maker.ShowVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The photo pickers, the saved-work gallery and the full-size viewer, on files written here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleriesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dcim = storage("DCIM");
    private final File photoDir = new File(dcim, "@string/Hording Frames");
    private final File videoDir = new File(dcim, "@string/Hoarding_Video");
    /**
     * camera holds the three Camera paths in the order they were written, and holiday holds the
     * single Holiday path.
     */
    private List<String> camera, holiday;

    /** MediaStore stand-in: every image row is one of the files the test wrote. */
    public static class FakeMedia extends ContentProvider {
        /**
         * The rows are static because Robolectric creates the provider instance, so tests reach
         * the data through the class.
         */
        static final List<String> rows = new ArrayList<>();
        static boolean refused;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Throwing before any cursor is built sends the picker down its refused-scan path.
            if (refused) throw new SecurityException("no access to media");
            // Projection, selection and sort are ignored, so every query returns every row,
            // including nulls and bare names that tests add.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : rows) cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        picasso();
        // AsyncTasks run inline, so folder scans finish within the calls that trigger them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        reset();
        AppSettings.getInstance().galleryShare = true;
        // rowPosition -1 means no grid template is chosen; gridSourceNeedsExactlyTheTemplatesCount
        // sets it to 1.
        AppSettings.getInstance().rowPosition = -1;
        HoardingApplication.getInstance().selectedPaths.clear();
        // The picks and the folder index are static, so they are cleared here to stop one test's
        // choices leaking into the next.
        ImageScaler.folderIndex = 0;
        camera = Arrays.asList(png(new File(dcim, "Camera/c1.png"), Color.RED),
                png(new File(dcim, "Camera/c2.png"), Color.GREEN), png(new File(dcim, "Camera/c3.png"), Color.BLUE));
        holiday = Arrays.asList(png(storage("Pictures/Holiday/h1.jpg"), Color.YELLOW));
        FakeMedia.rows.clear();
        FakeMedia.refused = false;
        // Holiday rows come before Camera rows in the cursor, yet the folder strip puts Camera(3)
        // ahead of Holiday(1), ordering by count as tested below.
        FakeMedia.rows.addAll(holiday);
        FakeMedia.rows.addAll(camera);
        Robolectric.buildContentProvider(FakeMedia.class).create("media");
    }

    private static String png(File file, int color) throws IOException {
        // Every test image is a 16x16 solid block; the viewer test relies on that width.
        return write(file, solid(16, 16, color)).getAbsolutePath();
    }

    /** Grants storage as the user would; the picker then loads its folders. */
    private static <T extends Activity> T granted(T activity) {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The result carries request code 1 and grant result 0, which is PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        idle();
        shadowOf(activity).clearNextStartedActivities(); // the recorded permission request
        return activity;
    }

    private static View item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out at exactly 1080x4000 creates holders for the early positions.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so a
        // later position would fail here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(Activity activity, int listId, int position) {
        item(activity, listId, position).performClick();
        // idle runs the work the click posted before the test checks anything.
        idle();
    }

    private GridFolders collagePicker(String from) {
        // The "from" extra decides which editor OK opens and which selection limits apply.
        return granted(Robolectric.buildActivity(GridFolders.class,
                new Intent(app, GridFolders.class).putExtra("from", from)).setup().get());
    }

    private HoardingOpenGallery savedGallery() {
        return start(HoardingOpenGallery.class, new Intent(app, HoardingOpenGallery.class));
    }

    private List<String> savePhotos(int n) throws IOException {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File file = new File(photoDir, "image_" + i + ".jpg");
            // Each path is inserted at index 0 while its modification time rises by one second, so
            // for n 3 the list reads image_2, image_1, image_0, newest first as the gallery lists
            // them.
            paths.add(0, png(file, Color.rgb(40 * i, 100, 200)));
            file.setLastModified(1_000_000L + i * 1000L);
        }
        return paths; // newest first
    }

    // Picking one photo.
    @Test
    public void pickOnePhotoReturnsItsPathUnderKey() {
        GalleryImages picker = granted(Robolectric.buildActivity(GalleryImages.class,
                new Intent(app, GalleryImages.class)).setup().get());

        // Strip position 1 is Camera because folders are ordered by count; grid position 2 is its
        // third photo.
        tap(picker, R.id.listview, 1);
        tap(picker, R.id.gridview, 2);

        // The expected path comes from the picker's own folder list, so the test holds whatever
        // order the scan gives within Camera.
        String tapped = picker.folders.get(1).images.get(2);
        assertTrue(camera.contains(tapped));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(tapped, shadowOf(picker).getResultIntent().getStringExtra("Key"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void folderStripShowsRecentThenFoldersByCountAndHighlightsTheOpenOne() {
        GalleryImages picker = granted(Robolectric.buildActivity(GalleryImages.class,
                new Intent(app, GalleryImages.class)).setup().get());
        // Recent counts all four photos, whichever folder they are in.
        assertEquals("Recent(4)", ((TextView) item(picker, R.id.listview, 0).findViewById(R.id.text)).getText().toString());
        assertEquals("Camera(3)", ((TextView) item(picker, R.id.listview, 1).findViewById(R.id.text)).getText().toString());
        assertEquals("Holiday(1)", ((TextView) item(picker, R.id.listview, 2).findViewById(R.id.text)).getText().toString());

        tap(picker, R.id.listview, 2);

        assertEquals(1, ((RecyclerView) picker.findViewById(R.id.gridview)).getAdapter().getItemCount());
        assertEquals(Color.LTGRAY, background(item(picker, R.id.listview, 2).findViewById(R.id.layout)));
        // Only the open folder's row is LTGRAY; Recent loses the highlight once Holiday is tapped.
        assertEquals(Color.TRANSPARENT, background(item(picker, R.id.listview, 0).findViewById(R.id.layout)));
    }

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void collagePickerReadsTheFolderCacheAnotherPickerFilled() {
        granted(Robolectric.buildActivity(GalleryImages.class, new Intent(app, GalleryImages.class)).setup().get());
        // After this clear, a rescan would find nothing, so the labels and counts below can only
        // come from the cache the first picker filled.
        FakeMedia.rows.clear(); // a second scan would now find nothing

        GridFolders picker = collagePicker("start");

        assertEquals("Recent(4)", ((TextView) picker.findViewById(R.id.folder)).getText().toString());
        // This list holds the folders (Recent, Camera and Holiday), not the photos.
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.listview)).getAdapter().getItemCount());
    }

    // Picking several photos for a collage.
    @Test
    public void collagePickerCollectsPicksAndOkOpensTheCollageEditor() {
        GridFolders picker = collagePicker("start");
        tap(picker, R.id.listview, 1);
        tap(picker, R.id.gridview, 0);
        tap(picker, R.id.gridview, 0);
        tap(picker, R.id.gridview, 1);

        List<String> shown = picker.folders.get(1).images, picks = HoardingApplication.getInstance().selectedPaths;
        assertEquals(Arrays.asList(shown.get(0), shown.get(0), shown.get(1)), picks);
        assertEquals("3 Photos added (Max 9)", ((TextView) picker.findViewById(R.id.addImagesSize)).getText().toString());
        TextView badge = item(picker, R.id.gridview, 0).findViewById(R.id.count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // The strip's remove control drops that pick from the selection.
        HorizontalListView strip = picker.findViewById(R.id.list2);
        // Child 0 of the strip is its row container, and its child 2 is the third pick,
        // shown.get(1), which remove drops.
        View row = ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(2);
        row.findViewById(R.id.remove).performClick();
        assertEquals(Arrays.asList(shown.get(0), shown.get(0)), picks);
        assertEquals(2, ((android.view.ViewGroup) strip.getChildAt(0)).getChildCount());

        // In the start flow nextImage acts as OK.
        picker.findViewById(R.id.nextImage).performClick();

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(GridMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("folder", next.getStringExtra("from"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void okOpensTheEditorEachSourceAsksFor() {
        String[][] cases = {{"freestyle", FreeStyle.class.getName(), "folder"},
                {"blend", BlendCollage.class.getName(), "folder"}};
        for (String[] c : cases) {
            GridFolders picker = collagePicker(c[0]);
            tap(picker, R.id.gridview, 0);
            picker.ok(null);
            Intent next = shadowOf(picker).getNextStartedActivity();
            assertEquals(c[1], next.getComponent().getClassName());
            // Both the freestyle and blend sources open their editor with from=folder.
            assertEquals(c[2], next.getStringExtra("from"));
        }
    }

    @Test
    public void gridSourceNeedsExactlyTheTemplatesCount() {
        AppSettings.getInstance().rowPosition = 1; // a two-photo template
        GridFolders picker = collagePicker("grid");
        // With a two-photo template the counter asks for exactly 2 instead of showing the 9 cap.
        assertEquals("Select 2 Photos", ((TextView) picker.findViewById(R.id.addImagesSize)).getText().toString());
        tap(picker, R.id.gridview, 0);

        picker.ok(null);
        assertEquals("Please select 1 more photos", ShadowToast.getTextOfLatestToast());
        // A short selection shows the toast and starts nothing.
        assertEquals(null, shadowOf(picker).getNextStartedActivity());

        tap(picker, R.id.gridview, 1);
        tap(picker, R.id.gridview, 2); // over the cap: not added
        // The template count caps the picks, so the third tap is ignored.
        assertEquals(2, HoardingApplication.getInstance().selectedPaths.size());
        picker.ok(null);
        assertEquals("grid", shadowOf(picker).getNextStartedActivity().getStringExtra("from"));
    }

    @Test
    public void startFlowRefusesATenthPhotoAndAnEmptySelection() {
        GridFolders picker = collagePicker("start");
        picker.findViewById(R.id.nextImage).performClick();
        assertEquals(app.getString(R.string.atleast), ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 10; i++) {
            // Ten taps cycling through positions 0 to 3 repeat photos. The tenth is refused once 9
            // are picked, and that refusal leaves the youcan toast.
            tap(picker, R.id.gridview, i % 4);
        }
        assertEquals(9, HoardingApplication.getInstance().selectedPaths.size());
        assertEquals(app.getString(R.string.youcan), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addImageKeepsTheSelectionAndReplacesTheOpenCollageEditor() {
        AppCompatActivity openEditor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Any running activity set as GridMainActivity.currentActivity must be finished when
        // photos are added, so the editor reopens with the new selection.
        GridMainActivity.currentActivity = openEditor;
        HoardingApplication.getInstance().selectedPaths.add(holiday.get(0));

        GridFolders picker = collagePicker("addimage");
        tap(picker, R.id.gridview, 1);
        picker.ok(null);

        // The earlier Holiday pick is kept and the new one appended, giving 2.
        assertEquals(2, HoardingApplication.getInstance().selectedPaths.size());
        assertTrue(openEditor.isFinishing());
        assertEquals("folder", shadowOf(picker).getNextStartedActivity().getStringExtra("from"));
        // The static field is cleared so no later test finishes this activity.
        GridMainActivity.currentActivity = null;
    }

    @Test
    public void videoPickerBadgesCountItsOwnPicks() {
        GridFolders_VideoMakers picker = granted(Robolectric.buildActivity(GridFolders_VideoMakers.class,
                new Intent(app, GridFolders_VideoMakers.class)).setup().get());
        tap(picker, R.id.gridview, 0);

        TextView badge = item(picker, R.id.gridview, 0).findViewById(R.id.count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The video picker counts its own picks, so one tap shows 1 on the badge.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void pickerSkipsMediaRowsWithNoFolder() {
        // A null path and a bare file name with no directory are both skipped, so still only
        // Recent, Camera and Holiday appear.
        FakeMedia.rows.addAll(Arrays.asList(null, "loose.png"));
        GalleryImages picker = granted(Robolectric.buildActivity(GalleryImages.class,
                new Intent(app, GalleryImages.class)).setup().get());
        assertEquals("Camera(3)", ((TextView) item(picker, R.id.listview, 1).findViewById(R.id.text)).getText().toString());
        assertEquals(3, picker.folders.size());
    }

    @Test
    public void aRefusedMediaScanFallsBackToTheSystemPicker() {
        FakeMedia.refused = true;
        GalleryImages picker = Robolectric.buildActivity(GalleryImages.class, new Intent(app, GalleryImages.class)).setup().get();
        picker.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        idle();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        while (!Intent.ACTION_PICK.equals(pick.getAction())) pick = shadowOf(picker).getNextStartedActivity();

        FakeMedia.refused = false;
        // Once refused is cleared, resolving the picked uri through FakeMedia returns its first
        // row, the Holiday path added first in setUp.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(holiday.get(0), shadowOf(picker).getResultIntent().getStringExtra("Key"));
        assertTrue(picker.isFinishing());
    }

    // The saved-work gallery.
    @Test
    public void savedGalleryListsNewestFirstSharesAndDeletesTheSelection() throws IOException {
        List<String> saved = savePhotos(3);
        HoardingOpenGallery gallery = savedGallery();
        // photoPaths is a static list read back from the gallery after it loads, and must equal
        // the newest-first order.
        assertEquals(saved, HoardingOpenGallery.photoPaths);

        // A long click starts selection mode on item 0, and the later tap adds item 2, so the
        // count shows 2.
        item(gallery, R.id.PhoneImageGrid, 0).performLongClick();
        tap(gallery, R.id.PhoneImageGrid, 2);
        assertEquals("2", ((TextView) gallery.findViewById(R.id.count)).getText().toString());

        gallery.findViewById(R.id.sharebutton).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Shared files go out as content uris from the app's own provider authority.
        assertEquals(app.getPackageName() + ".provider", uris.get(0).getAuthority());

        gallery.findViewById(R.id.deletebutton).performClick();
        // The delete dialog's confirm button has the id rate.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();

        assertFalse(new File(saved.get(0)).exists());
        assertFalse(new File(saved.get(2)).exists());
        assertEquals(Arrays.asList(saved.get(1)), HoardingOpenGallery.photoPaths);
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.PhoneImageGrid)).getAdapter().getItemCount());
        // With the selection emptied after the delete, the delete button is hidden.
        assertEquals(View.GONE, gallery.findViewById(R.id.deletebutton).getVisibility());
    }

    @Test
    public void tappingASavedPhotoOrVideoOpensItsViewer() throws IOException {
        savePhotos(2);
        String video = video("v1.mp4", 65000);
        HoardingOpenGallery gallery = savedGallery();

        tap(gallery, R.id.PhoneImageGrid, 1);
        assertEquals(HoardindFullSizeImage.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // The tapped position is kept statically for the viewer to open at.
        assertEquals(1, HoardingOpenGallery.selectedPosition);

        gallery.findViewById(R.id.video).performClick();
        // The video tab shows 65000 ms as 65 seconds, formatted 01:05.
        assertEquals("01:05", ((TextView) item(gallery, R.id.PhoneImageGrid, 0).findViewById(R.id.time)).getText().toString());
        tap(gallery, R.id.PhoneImageGrid, 0);
        assertEquals(ShowVideo.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(video), HoardingOpenGallery.videoPaths);
    }

    private String video(String name, int millis) throws IOException {
        File file = new File(videoDir, name);
        file.getParentFile().mkdirs();
        // The file is empty; only the duration registered below with ShadowMediaMetadataRetriever,
        // keyed by the absolute path, gives the video its length.
        new FileOutputStream(file).close();
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
        return file.getAbsolutePath();
    }

    @Test
    public void galleryWithOnlyVideosOpensOnTheVideoTab() throws IOException {
        // The photo folder exists but is empty, so the gallery opens on the video tab.
        photoDir.mkdirs();
        video("v1.mp4", 3725000);

        HoardingOpenGallery gallery = savedGallery();

        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.PhoneImageGrid)).getAdapter().getItemCount());
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s; past an hour the format adds the hours
        // field.
        assertEquals("01:02:05", ((TextView) item(gallery, R.id.PhoneImageGrid, 0).findViewById(R.id.time)).getText().toString());
        assertEquals(View.VISIBLE, item(gallery, R.id.PhoneImageGrid, 0).findViewById(R.id.play).getVisibility());
    }

    // What the editors save is what the gallery lists.
    @Test
    public void aSavedPictureAppearsInTheGallery() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // Null for the other arguments is enough to save a bare bitmap through the options dialog.
        ImageUtils.showSaveOptionsDialog(editor, null, null, picture);
        confirmSave();

        HoardingOpenGallery gallery = savedGallery();

        assertEquals(1, HoardingOpenGallery.photoPaths.size());
        // The saved file must land under photoDir, the folder the gallery lists.
        assertTrue(HoardingOpenGallery.photoPaths.get(0).startsWith(photoDir.getAbsolutePath()));
    }

    // The full-size viewer.
    private HoardindFullSizeImage viewerAt(int position) throws IOException {
        savePhotos(3);
        HoardingOpenGallery gallery = savedGallery();
        tap(gallery, R.id.PhoneImageGrid, position);
        // The viewer starts from the intent the gallery recorded, so it receives the tapped
        // position.
        return start(HoardindFullSizeImage.class, shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void viewerStepsThroughSharesAndDeletes() throws IOException {
        HoardindFullSizeImage viewer = viewerAt(1);
        View next = viewer.findViewById(R.id.nextImage), pre = viewer.findViewById(R.id.preImage);

        next.performClick();
        assertEquals(2, viewer.currentIndex);
        // At the last index the next arrow is INVISIBLE, not GONE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, next.getVisibility());
        pre.performClick();
        pre.performClick();
        assertEquals(0, viewer.currentIndex);
        assertEquals(View.INVISIBLE, pre.getVisibility());

        android.view.ViewGroup buttons = viewer.findViewById(R.id.buttonsLayout);
        buttons.getChildAt(1).performClick(); // share
        assertEquals(ShareImage.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // Sharing decodes the current file into thumbnailBitmap for ShareImage, so the width is
        // the 16 px the photos were written at.
        assertEquals(16, HoardingApplication.getInstance().thumbnailBitmap.getWidth());

        String shown = HoardingOpenGallery.photoPaths.get(0);
        buttons.getChildAt(0).performClick(); // delete
        // The viewer's delete uses the same dialog as the gallery, confirmed with the same rate
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        assertFalse(new File(shown).exists());
        assertEquals(2, HoardingOpenGallery.photoPaths.size());

        viewer.onBackPressed();
        Intent back = shadowOf(viewer).getNextStartedActivity();
        assertEquals(HoardingOpenGallery.class.getName(), back.getComponent().getClassName());
        // Back reopens the gallery with CLEAR_TOP instead of just finishing the viewer.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void deletingTheLastPhotoWrapsToTheFirstWithNextStillShown() throws IOException {
        HoardindFullSizeImage viewer = viewerAt(2);
        // Deleting at index 2, the last of three, wraps the viewer to index 0. With two photos
        // left, next stays visible and previous is hidden.
        viewer.deleteCurrentImage();

        assertEquals(0, viewer.currentIndex);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.nextImage).getVisibility());
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.preImage).getVisibility());
    }

    @Test
    public void viewerSwipesToTheNextPhotoAndPansWithOneFinger() throws IOException {
        HoardindFullSizeImage viewer = viewerAt(0);
        HoardingZoomImage image = viewer.findViewById(R.id.image);

        // A leftward drag from x 310 to x 0 advances to the next photo.
        swipe(image, 310, 0);
        assertEquals(1, viewer.currentIndex);

        float[] before = values(image.getImageMatrix());
        swipe(image, 100, 200);
        assertEquals(1, viewer.currentIndex);
        // A 100 px drag to the right only pans: the index stays 1 and the translation grows by the
        // same 100 px.
        assertEquals(before[Matrix.MTRANS_X] + 100, values(image.getImageMatrix())[Matrix.MTRANS_X], 0.5f);
    }

    private static float[] values(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    /** A one-finger drag delivered through the window, as the screen gets it. */
    private static void swipe(View view, float fromX, float toX) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Coordinates are converted to window space because events are dispatched to the root
        // view. A quarter of the height keeps the touch clear of the arrow buttons.
        float y = at[1] + view.getHeight() / 4f; // above the arrows
        View window = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // Down, move and up are spaced 50 ms apart, giving a single drag.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + fromX, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + toX, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + toX, y, 0));
    }

    // A saved video without a duration; a media row without a path.
    @Test
    public void aVideoWithoutADurationIsListedAndSharedAsVideo() throws IOException {
        photoDir.mkdirs();
        videoDir.mkdirs();
        new FileOutputStream(new File(videoDir, "v.mp4")).close(); // no duration metadata

        HoardingOpenGallery gallery = savedGallery();
        View cell = item(gallery, R.id.PhoneImageGrid, 0);
        // Without duration metadata the time label is empty, but the file is still listed.
        assertEquals("", ((TextView) cell.findViewById(R.id.time)).getText().toString());

        cell.performLongClick();
        gallery.findViewById(R.id.sharebutton).performClick();
        assertEquals("video/*", shadowOf(gallery).getNextStartedActivity().getType());
    }

    @Test
    public void videoPickerSkipsAMediaRowWithoutAPath() {
        FakeMedia.rows.add(null);
        GridFolders_VideoMakers picker = granted(Robolectric.buildActivity(GridFolders_VideoMakers.class,
                new Intent(app, GridFolders_VideoMakers.class)).setup().get());
        // The null row is dropped without adding a folder.
        assertEquals(3, picker.folders.size()); // Recent, Camera, Holiday
    }
}
