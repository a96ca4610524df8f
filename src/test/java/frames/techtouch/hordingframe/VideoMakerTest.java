/*
 * Tests the video maker end to end: picking photos into a movie, playback and the seek bar, the
 * thirty-photo limit, and filters and transitions in the preview and in the exported MP4. It also
 * covers the failure with no photos, trimmed music in the exported sound, the ShowVideo viewer,
 * and a media scan that ends after the screen has closed. setUp grants storage, installs Picasso
 * and writes two solid 64x48 photos. The export runs in the background and reports through a
 * toast, so exportMessage polls the toast count. Exported files are read back with JCodec to check
 * the frame colour, frame count and audio track.
 */
package frames.techtouch.hordingframe;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static frames.techtouch.hordingframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import frames.techtouch.hordingframe.lazylist.FolderItem;
import frames.techtouch.hordingframe.trim_music.RingdroidEditActivity;
import frames.techtouch.hordingframe.video_maker.MoviePresenter;
import frames.techtouch.hordingframe.video_maker.ShowVideo;
import frames.techtouch.hordingframe.video_maker.VideoMakingActivity;
import frames.techtouch.hordingframe.video_maker.widget.MovieFilterView;
import frames.techtouch.hordingframe.video_maker.widget.MovieTransferView;

import org.jcodec.api.FrameGrab;
import org.jcodec.codecs.mpa.Mp3Decoder;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.scale.ColorUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMakerTest {
    /**
     * Two solid colours whose grey values differ: grey(RED) = round(0.213*220 + 0.715*40 +
     * 0.072*40) = round(78.34) = 78, and grey(GREEN) = round(8.52 + 143 + 5.76) = 157.
     */
    private static final int RED = Color.rgb(220, 40, 40);
    private static final int GREEN = Color.rgb(40, 200, 80);
    // Each photo shows for 3 s at 15 frames a second.
    private static final int FRAMES_PER_PHOTO = 45;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Exports are expected in this folder under the test's DCIM, with the name kept exactly as it
     * stands.
     */
    private final File videoDir = storage("DCIM/@string/Hoarding_Video");
    /**
     * Paths of the red and green photos, rebuilt for every test.
     */
    private ArrayList<String> photos;

    @Before
    public void setUp() throws Exception {
        reset();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        picasso();
        photos = new ArrayList<String>(Arrays.asList(photo("Pictures/red.png", 64, 48, (x, y) -> RED),
                photo("Pictures/green.png", 64, 48, (x, y) -> GREEN)));
    }

    /** The movie screen once the photo picker has returned these paths. */
    private VideoMakingActivity movieOf(List<String> paths) {
        // The picker is not run here: its result is delivered directly with the paths under
        // "MESSAGE", and the idle lets the movie screen build from them.
        VideoMakingActivity activity = Robolectric.buildActivity(VideoMakingActivity.class).setup().get();
        activity.findViewById(R.id.movie_add).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("MESSAGE", new ArrayList<String>(paths)));
        idle();
        return activity;
    }

    /** A pixel of the preview, at a fraction of the movie frame's width and height. */
    private static int previewPixel(Activity activity, float fx, float fy) {
        View view = activity.findViewById(R.id.gl_texture);
        Bitmap bitmap = draw(view);
        // The 64x48 frame is fitted to the centre of the view.
        float scale = Math.min(view.getWidth() / 64f, view.getHeight() / 48f);
        float left = (view.getWidth() - 64 * scale) / 2, top = (view.getHeight() - 48 * scale) / 2;
        return bitmap.getPixel((int) (left + fx * 64 * scale), (int) (top + fy * 48 * scale));
    }

    /** The colour the grey filter gives (the weights of ColorMatrix.setSaturation(0)). */
    private static int grey(int color) {
        // Weights for red, green and blue that sum to 1, so pure white stays white.
        int g = Math.round(0.213f * Color.red(color) + 0.715f * Color.green(color) + 0.072f * Color.blue(color));
        return Color.rgb(g, g, g);
    }

    private static ViewGroup menuItems(Activity activity, Class<?> menu) {
        // The menu views are siblings of movie_bottom_layout under the same parent; the first
        // child of the given class provides its menu_items group.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.movie_bottom_layout).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (menu.isInstance(root.getChildAt(i))) {
                return root.getChildAt(i).findViewById(R.id.menu_items);
            }
        }
        throw new AssertionError("no " + menu.getSimpleName());
    }

    /** Taps export and waits for the background task to report; returns its message. */
    private static String exportMessage(Activity activity) throws InterruptedException {
        // The toast count is taken before tapping, so only a new toast ends the wait. There are up
        // to 1200 rounds of 100 ms, two minutes in all, and each idle lets the background task's
        // result run on the main looper.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.movie_export).performClick();
        for (int i = 0; i < 1200 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(100);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private File export(Activity activity) throws InterruptedException {
        assertEquals(app.getString(R.string.video_saved), exportMessage(activity));
        File[] files = videoDir.listFiles();
        // Each test has its own storage, so exactly one file means this export wrote it.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mp4"));
        return files[0];
    }

    private static int firstFrameColor(File movie) throws Exception {
        // The first frame is decoded in the codec's own colour space and converted to packed RGB.
        Picture frame = FrameGrab.createFrameGrab(NIOUtils.readableChannel(movie)).getNativeFrame();
        Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
        byte[] data = rgb.getPlaneData(0);
        // Byte offset of the centre pixel, 3 bytes per pixel; for a 64x48 frame that is (24*64 +
        // 32)*3 = 4704.
        int c = (frame.getHeight() / 2 * frame.getWidth() + frame.getWidth() / 2) * 3;
        // JCodec keeps 8-bit samples as signed bytes offset by -128, so 128 is added back to each
        // channel.
        return Color.rgb(data[c] + 128, data[c + 1] + 128, data[c + 2] + 128);
    }

    /** The picker as the movie screen opens it, over a folder of these paths. */
    private GridFolders_VideoMakers openPicker(VideoMakingActivity activity, ArrayList<String> paths) {
        // A folder built by hand and set as the app's folder list, so the picker shows exactly
        // these paths without a media scan.
        FolderItem folder = new FolderItem();
        folder.images = paths;
        folder.path = "Pictures";
        folder.count = paths.size();
        HoardingApplication.getInstance().folders = new ArrayList<FolderItem>(Arrays.asList(folder));
        activity.findViewById(R.id.movie_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The movie screen opens its picker for result with code 2000; the picker is built from
        // that same intent and its permission request is granted.
        assertEquals(2000, started.requestCode);
        GridFolders_VideoMakers picker = Robolectric.buildActivity(GridFolders_VideoMakers.class, started.intent).setup().get();
        picker.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        idle();
        return picker;
    }

    @Test
    public void pickedPhotosPlayAsAMovie() {
        VideoMakingActivity activity = Robolectric.buildActivity(VideoMakingActivity.class).setup().get();
        GridFolders_VideoMakers picker = openPicker(activity, photos);
        RecyclerView grid = picker.findViewById(R.id.gridview);
        // Taps select the first and second photos in order; nextImage then finishes the picker,
        // and its result is delivered back to the movie screen.
        grid.getChildAt(0).performClick();
        idle();
        grid.getChildAt(1).performClick();
        picker.findViewById(R.id.nextImage).performClick();
        shadowOf(activity).receiveResult(new Intent(activity, GridFolders_VideoMakers.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(View.GONE, activity.findViewById(R.id.movie_add).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekbarLayout).getVisibility());
        // The total shows 00:06 for two photos of 3 s each.
        assertEquals("00:06", ((TextView) activity.findViewById(R.id.textViewForward)).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        // After 1500 ms the seek bar is within 100 of 1500 and the elapsed text reads 00:01, while
        // the first, red photo shows.
        assertEquals(1500, seekBar.getProgress(), 100);
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertColor("first photo", RED, previewPixel(activity, 0.5f, 0.5f), 16);

        // play toggles pausing: while paused the progress holds for a full second; after the
        // second tap, 2000 ms more moves past the 3 s mark into the green photo.
        activity.findViewById(R.id.play).performClick();
        int paused = seekBar.getProgress();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(paused, seekBar.getProgress());
        activity.findViewById(R.id.play).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertColor("second photo", GREEN, previewPixel(activity, 0.5f, 0.5f), 16);
    }

    @Test
    public void pickerTakesAtMostThirtyPhotos() {
        ArrayList<String> many = new ArrayList<String>();
        // 31 paths that alternate between red and green.
        for (int i = 0; i < 31; i++) {
            many.add(photos.get(i % 2));
        }
        GridFolders_VideoMakers picker = openPicker(Robolectric.buildActivity(VideoMakingActivity.class).setup().get(), many);
        for (int i = 0; i < 31; i++) {
            // Selecting all 31 keeps only 30 in recentPaths, and the refusal is reported with a
            // toast naming the limit.
            picker.onImageSelected(many, i, null, i);
        }
        assertEquals(30, HoardingApplication.getInstance().recentPaths.size());
        assertEquals(app.getString(R.string.select) + " 30 " + app.getString(R.string.photos),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterAndTransitionChangeThePreviewAndTheExport() throws Exception {
        VideoMakingActivity activity = movieOf(photos);

        // Opening the transition menu hides the bottom bar; item 1 picks Slide and back closes the
        // menu again.
        activity.findViewById(R.id.movie_transfer).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.movie_bottom_layout).getVisibility());
        menuItems(activity, MovieTransferView.class).getChildAt(1).performClick(); // Slide
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.movie_bottom_layout).getVisibility());
        // Half way through the slide the second photo has come in over the right half.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        // At 2500 ms this pauses playback, so the sampled preview stays at that moment.
        activity.findViewById(R.id.play).performClick();
        assertColor("left", RED, previewPixel(activity, 0.2f, 0.5f), 16);
        assertColor("right", GREEN, previewPixel(activity, 0.8f, 0.5f), 16);

        activity.findViewById(R.id.movie_filter).performClick();
        // The preview stays in view above the open menu, the seek row between them.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        View preview = activity.findViewById(R.id.fragment_container), seekRow = activity.findViewById(R.id.seekbarLayout);
        int[] seekAt = new int[2], menuAt = new int[2];
        seekRow.getLocationInWindow(seekAt);
        find(activity.getWindow().getDecorView(), MovieFilterView.class).getLocationInWindow(menuAt);
        assertTrue(preview.getHeight() > 0);
        assertEquals(preview.getBottom(), seekRow.getTop());
        assertEquals(menuAt[1], seekAt[1] + seekRow.getHeight());
        // Item 1 is the grey filter: both halves change to 78 and 157 grey.
        menuItems(activity, MovieFilterView.class).getChildAt(1).performClick(); // Grey
        assertColor("grey left", grey(RED), previewPixel(activity, 0.2f, 0.5f), 16);
        assertColor("grey right", grey(GREEN), previewPixel(activity, 0.8f, 0.5f), 16);

        File movie = export(activity);
        // The export keeps the filter: its first frame shows the first photo in grey.
        assertColor("first frame", grey(RED), firstFrameColor(movie), 16);
    }

    @Test
    public void movieWithNoPhotosIsNotWritten() throws Exception {
        // An empty photo list must report video_failed and leave the folder empty.
        VideoMakingActivity activity = movieOf(new ArrayList<String>());
        assertEquals(app.getString(R.string.video_failed), exportMessage(activity));
        assertEquals(0, videoDir.list().length);
    }

    @Test
    public void trimmedMusicGoesIntoTheExportedMovie() throws Exception {
        // The ringtone asset is copied into storage so it has a file Uri the music picker result
        // can carry.
        File song = storage("song.mp3");
        InputStream in = app.getAssets().open("ringtone.mp3");
        FileOutputStream out = new FileOutputStream(song);
        out.write(org.jcodec.common.io.IOUtils.toByteArray(in));
        out.close();
        VideoMakingActivity activity = movieOf(photos);

        // Music opens a GET_CONTENT picker; once a file comes back, the cut button appears.
        activity.findViewById(R.id.movie_music).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cut).getVisibility());

        activity.findViewById(R.id.cut).performClick();
        ShadowActivity.IntentForResult cut = shadowOf(activity).getNextStartedActivityForResult();
        // The trimmer is opened for result with code 202 and gets the song's Uri as a string under
        // "data".
        assertEquals(202, cut.requestCode);
        assertEquals(Uri.fromFile(song).toString(), cut.intent.getStringExtra("data"));
        RingdroidEditActivity trimmer = Robolectric.buildActivity(RingdroidEditActivity.class, cut.intent).setup().get();
        ((SeekBar) trimmer.findViewById(R.id.trim_start)).setProgress(1000);
        ((SeekBar) trimmer.findViewById(R.id.trim_end)).setProgress(3000);
        trimmer.save(null);
        assertEquals(Activity.RESULT_OK, shadowOf(trimmer).getResultCode());
        Uri trimmedUri = shadowOf(trimmer).getResultIntent().getData();
        File trimmed = new File(trimmedUri.getPath());
        assertTrue(trimmed.length() > song.length() / 3 && trimmed.length() < song.length() * 2 / 3);
        // Decoding the trimmed file's first MP3 frame must give samples, so the saved file is
        // playable MP3 and not merely a byte cut.
        MPEGAudioDemuxer mp3 = new MPEGAudioDemuxer(NIOUtils.readableChannel(trimmed));
        Packet firstFrame = mp3.nextFrame();
        ByteBuffer pcm = ByteBuffer.allocate(1 << 16);
        assertTrue(new Mp3Decoder().decodeFrame(firstFrame.getData().duplicate(), pcm).getNFrames() > 0);

        // Delivering the trimmer's result stores the trimmed Uri in the static
        // MoviePresenter.pendingUri, which the export uses for its sound.
        shadowOf(activity).receiveResult(cut.intent, Activity.RESULT_OK, shadowOf(trimmer).getResultIntent());
        assertEquals(trimmedUri, MoviePresenter.pendingUri);
        File movie = export(activity);
        assertColor("first frame", RED, firstFrameColor(movie), 16);
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(movie));
        // 90 video frames: two photos times 45.
        assertEquals(2 * FRAMES_PER_PHOTO, demuxer.getVideoTrack().getMeta().getTotalFrames());
        // The movie's sound starts with the trimmed track and lasts as long as the pictures.
        DemuxerTrack sound = demuxer.getAudioTracks().get(0);
        assertEquals(6.0, sound.getMeta().getTotalDuration(), 0.1);
        // The sound's first packet must carry the same bytes as the trimmed file's first frame.
        assertEquals(firstFrame.getData(), sound.nextFrame().getData());
    }

    @Test
    public void showVideoPlaysStepsDeletesAndShares() throws IOException {
        // Three empty files, listed c, b, a. ShowVideo reads the static path list and selected
        // position when it is created, so both are set before building it.
        videoDir.mkdirs();
        List<String> paths = new ArrayList<String>();
        for (String name : new String[]{"c.mp4", "b.mp4", "a.mp4"}) {
            File file = new File(videoDir, name);
            new FileOutputStream(file).close();
            paths.add(file.getAbsolutePath());
        }
        HoardingOpenGallery.videoPaths = paths;
        HoardingOpenGallery.selectedPosition = 0;
        ShowVideo activity = Robolectric.buildActivity(ShowVideo.class).setup().get();
        VideoView videoView = activity.findViewById(R.id.videoView1);
        assertEquals(paths.get(0), shadowOf(videoView).getVideoURIString());

        // Two taps step from the first video to the third; on the last one nextImage becomes
        // invisible.
        activity.findViewById(R.id.nextImage).performClick();
        activity.findViewById(R.id.nextImage).performClick();
        assertEquals(paths.get(2), shadowOf(videoView).getVideoURIString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nextImage).getVisibility());

        File last = new File(paths.get(2));
        // delete asks first; the dialog's rate button confirms. The file is removed, the list
        // shrinks to two, and the viewer returns to the first video with nextImage shown again.
        activity.delete(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        assertFalse(last.exists());
        assertEquals(2, HoardingOpenGallery.videoPaths.size());
        // Back at the first video; the second can still be reached.
        assertEquals(paths.get(0), shadowOf(videoView).getVideoURIString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nextImage).getVisibility());

        activity.share(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertNotNull(app.getContentResolver().openInputStream(stream));
    }

    @Test
    public void leavingWhileTheMediaScanRunsOpensNoPicker() throws Exception {
        // Marks the media scan as running, so tapping movie_add waits and checks again later
        // instead of opening the picker.
        HoardingApplication.getInstance().scanStarted = true; // and not yet finished
        ActivityController<VideoMakingActivity> screen = Robolectric.buildActivity(VideoMakingActivity.class).setup();
        screen.get().findViewById(R.id.movie_add).performClick();
        Thread.sleep(500);
        idle(); // the first check: still scanning
        // The screen is paused, stopped and destroyed while the scan still runs, after the first
        // check has already found it scanning.
        screen.pause().stop().destroy();
        idle();

        // The scan now finishes. After 1.5 s no further check may be posted on the main looper,
        // and the destroyed screen must not have started the picker.
        HoardingApplication.getInstance().scanFinished = true;
        Thread.sleep(1500);
        assertTrue("the wait still polls", shadowOf(getMainLooper()).isIdle());
        idle();
        assertNull(shadowOf(screen.get()).getNextStartedActivityForResult());
    }
}
