/*
 * Robolectric tests with native graphics for the picture-editing routes. They cover cropping a
 * picked photo, the fixed-ratio crop used for backgrounds, erasing with undo, redo and the magic
 * wand, the automatic and lasso cut-outs, and placing, flipping and saving a cut-out on a
 * background. A further test covers the paint-over mask. Each test starts the screens as the app
 * would, passing results between them by hand through the shadows' result methods. Pictures are
 * written to storage or put on the shared application object before the screen that reads them is
 * built. Slow work is awaited by idling the main looper.
 */
package frames.techtouch.hordingframe;

import static frames.techtouch.hordingframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import frames.techtouch.hordingframe.crop.CropImage;
import frames.techtouch.hordingframe.crop.CropImageView;
import frames.techtouch.hordingframe.extra.HoardingLayout;
import frames.techtouch.hordingframe.paintover.DrawingView;
import frames.techtouch.hordingframe.view.EraserView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Crop, background eraser, lasso, placing the cut-out and the paint-over cut-out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropEraserTest {
    @Before
    public void pointStaticsAtThisTestsStorage() throws Exception {
        reset();
    }

    /** A white picture with a red block (w/4..3w/4, h/4..3h/4). */
    private static Bitmap picture(int w, int h) {
        // Coordinates in the red block use w/4 to 3w/4 - 1: in a 200 by 100 picture that is x
        // 50..149 and y 25..74, so tests can predict which crop or tap point lands in red.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = w / 4; x < 3 * w / 4; x++) for (int y = h / 4; y < 3 * h / 4; y++) bitmap.setPixel(x, y, Color.RED);
        return bitmap;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idling and a 10 ms sleep, about ten seconds, for work finished off
        // the main thread; the final assert fails the test if the condition never holds.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean near(int expected, int actual) {
        // Also demands full opacity, so a transparent pixel never passes for a colour; each
        // channel may differ by less than 12, allowing for JPEG loss.
        return Color.alpha(actual) == 255 && Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    private static String started(Activity activity) {
        // Takes the next started intent off the queue, so each call sees a new one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** What the view shows over a backdrop of the colour. */
    private static Bitmap drawnOver(View view, int color) {
        // The backdrop shows through transparent pixels, which is how a test checks that an erased
        // area is really see-through on screen.
        Bitmap shown = solid(view.getWidth(), view.getHeight(), color);
        view.draw(new Canvas(shown));
        return shown;
    }

    /** Opens the crop screen with the caller's request and waits for the picture. */
    private static CropImageActivity openCrop(Intent request) throws InterruptedException {
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        CropImageView view = screen.findViewById(R.id.cropImageView);
        // Also stops when the screen finishes, so a picture that cannot be loaded ends the wait
        // instead of timing out.
        idleUntil(() -> view.getCropRect().width() > 0 || screen.isFinishing());
        return screen;
    }

    private static Intent crop(CropImageActivity screen) throws InterruptedException {
        screen.crop(null);
        idleUntil(screen::isFinishing);
        // Checks success before handing back the intent, so callers get a valid crop result.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    private static Bitmap output(Intent result) {
        // Reads the cropped file at the path of the URI in the crop result.
        return BitmapFactory.decodeFile(CropImage.getResult(result).getUri().getPath());
    }

    /** The home screen's Eraser with the photo picked: the crop screen it opens. */
    private static CropImageActivity eraserCrop(MainScreen home, File photo) throws InterruptedException {
        Intent picker = shadowOf(home).getNextStartedActivity();
        // Answers the home screen's photo picker with the file path under the extra "Key".
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("Key", photo.getAbsolutePath()));
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // 203 is the crop request code that both the home screen and EraserFinal use here.
        assertEquals(203, request.requestCode);
        return openCrop(request.intent);
    }

    /** EraserFinal's background from the gallery: the pick goes to the fixed-ratio crop. */
    private static CropImageActivity pickBackground(EraserFinal screen, File photo) throws InterruptedException {
        screen.galleryImage(null);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("Key", photo.getAbsolutePath()));
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(203, request.requestCode);
        return openCrop(request.intent);
    }

    @Test
    public void eraserRouteCropsThePickedPhotoAndOpensTheEraser() throws Exception {
        MainScreen home = pressHome(h -> h.erager(null), 10);
        CropImageActivity screen = eraserCrop(home, write(storage("photo.png"), picture(200, 100)));
        // On the eraser route figer is shown and buttonLay hidden; the fixed-ratio test below
        // expects the reverse.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.figer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.buttonLay).getVisibility());
        ((CropImageView) screen.findViewById(R.id.cropImageView)).setCropRect(new Rect(40, 20, 140, 70));
        Intent result = crop(screen);
        Bitmap out = output(result);
        assertEquals(100, out.getWidth());
        assertEquals(50, out.getHeight());
        // Output (2, 2) is source (42, 22), white; output (50, 25) is source (90, 45), inside the
        // red block.
        assertTrue(near(Color.WHITE, out.getPixel(2, 2)));
        assertTrue(near(Color.RED, out.getPixel(50, 25)));

        // The crop result goes back to the home screen, which leaves the cropped picture on the
        // application object for the eraser.
        home.onActivityResult(203, Activity.RESULT_OK, result);
        assertEquals(EraserActivity.class.getName(), started(home));
        assertEquals(100, HoardingApplication.getInstance().previewBitmap.getWidth());
    }

    @Test
    public void fixedRatioCropKeepsTheChosenRatioThroughRotation() throws Exception {
        HoardingApplication.getInstance().previewBitmap = picture(40, 40);
        EraserFinal caller = Robolectric.buildActivity(EraserFinal.class).setup().get();
        CropImageActivity screen = pickBackground(caller, write(storage("ratio.png"), picture(200, 100)));
        assertEquals(View.GONE, screen.findViewById(R.id.figer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonLay).getVisibility());
        CropImageView view = screen.findViewById(R.id.cropImageView);
        // The default fixed-ratio rectangle is a centred 100-pixel square, as tall as the picture
        // allows.
        assertEquals(new Rect(50, 0, 150, 100), view.getCropRect());

        screen.four(null);
        // 178 by 100 is about 16 to 9, still full height and centred.
        assertEquals(new Rect(11, 0, 189, 100), view.getCropRect());
        screen.rotate(null);
        assertEquals(90, view.getRotatedDegrees());
        Bitmap out = output(crop(screen));
        assertEquals(100, out.getWidth());
        // After turning a quarter the picture is 100 wide, and keeping 16 to 9 gives 100 * 9 / 16
        // = 56.25, hence the tolerance of 1.
        assertEquals(56, out.getHeight(), 1);
        assertTrue(near(Color.WHITE, out.getPixel(2, 2)));
        // (50, 28) is the middle of the output, inside the red block.
        assertTrue(near(Color.RED, out.getPixel(50, 28)));
    }

    @Test
    public void eraseUndoMagicWandAndAutomaticCutOut() throws Exception {
        // A camera photo is a JPEG: the crop result the eraser gets is decoded without transparency.
        MainScreen home = pressHome(h -> h.erager(null), 10);
        CropImageActivity crop = eraserCrop(home, write(storage("photo.jpg"), picture(200, 100)));
        ((CropImageView) crop.findViewById(R.id.cropImageView)).setCropRect(new Rect(0, 0, 200, 100));
        home.onActivityResult(203, Activity.RESULT_OK, crop(crop));
        EraserActivity screen = Robolectric.buildActivity(EraserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EraserView view = (EraserView) ((RelativeLayout) screen.findViewById(R.id.mainLayout)).getChildAt(0);
        // The view centres the picture vertically, so touches add this offset to reach picture row
        // y; x is not shifted, so the test relies on the picture spanning the view's width.
        int top = (view.getHeight() - view.getResultBitmap().getHeight()) / 2;

        touch(view, MotionEvent.ACTION_DOWN, 10, top + 10);
        touch(view, MotionEvent.ACTION_UP, 10, top + 10);
        // The tap at (10, 10) lands on white, and only the erased dot becomes transparent.
        assertEquals(0, Color.alpha(view.getResultBitmap().getPixel(10, 10)));
        assertTrue(near(Color.BLUE, drawnOver(view, Color.BLUE).getPixel(10, top + 10)));
        screen.findViewById(R.id.undoButton1).performClick();
        assertTrue(near(Color.WHITE, view.getResultBitmap().getPixel(10, 10)));
        screen.findViewById(R.id.redoButton1).performClick();
        assertEquals(0, Color.alpha(view.getResultBitmap().getPixel(10, 10)));
        // A tap on the icon inside the undo or redo button does the same.
        screen.findViewById(R.id.undoButton).performClick();
        assertTrue(near(Color.WHITE, view.getResultBitmap().getPixel(10, 10)));
        screen.findViewById(R.id.redoButton).performClick();
        assertEquals(0, Color.alpha(view.getResultBitmap().getPixel(10, 10)));

        screen.findViewById(R.id.magicButton).performClick();
        // Row 80 lies below the red block (rows 25..74), so the tap hits the white that surrounds
        // it.
        touch(view, MotionEvent.ACTION_DOWN, 20, top + 80);
        touch(view, MotionEvent.ACTION_UP, 20, top + 80);
        Bitmap result = view.getResultBitmap();
        // The bottom-right corner is white joined to the tapped point, so the wand clears it; the
        // red block differs too much and stays.
        assertEquals(0, Color.alpha(result.getPixel(result.getWidth() - 5, result.getHeight() - 5)));
        assertTrue(near(Color.RED, result.getPixel(result.getWidth() / 2, result.getHeight() / 2)));

        screen.magic(null);
        // The automatic cut-out runs off the main thread; the extra 100 ms lets the screen swap in
        // the eraser view that shows it.
        idleUntil(() -> screen.showingCutOut);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A new EraserView replaces the first one as child 0, so it is looked up again.
        EraserView auto = (EraserView) ((RelativeLayout) screen.findViewById(R.id.mainLayout)).getChildAt(0);
        Bitmap cutOut = auto.getResultBitmap();
        assertEquals(0, Color.alpha(cutOut.getPixel(3, 3)));
        assertTrue(near(Color.BLUE, drawnOver(auto, Color.BLUE).getPixel(3, (auto.getHeight() - cutOut.getHeight()) / 2 + 3)));
        assertTrue(near(Color.RED, cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2)));

        screen.findViewById(R.id.nextButton).performClick();
        assertEquals(EraserFinal.class.getName(), started(screen));
        // Identity, not equality: the next screen gets the same bitmap the eraser shows.
        assertTrue(HoardingApplication.getInstance().previewBitmap == cutOut);
    }

    @Test
    public void lassoCutsOutTheTracedRegion() throws Exception {
        HoardingApplication.getInstance().imageUri = Uri.fromFile(write(storage("lasso.png"), picture(200, 100)));
        FingerCrop screen = Robolectric.buildActivity(FingerCrop.class).setup().get();
        // Opening the lasso screen has already written one file to MyFolder/Images.
        assertEquals(1, storage("MyFolder/Images").list().length);
        View lasso = ((LinearLayout) screen.findViewById(R.id.layout)).getChildAt(0);
        int cx = lasso.getWidth() / 2, cy = lasso.getHeight() / 2, r = lasso.getHeight() / 4;
        // Four points at distance r from the centre trace a diamond 2r wide and 2r tall.
        touch(lasso, MotionEvent.ACTION_DOWN, cx, cy - r);
        touch(lasso, MotionEvent.ACTION_MOVE, cx + r, cy);
        touch(lasso, MotionEvent.ACTION_MOVE, cx, cy + r);
        touch(lasso, MotionEvent.ACTION_MOVE, cx - r, cy);
        touch(lasso, MotionEvent.ACTION_UP, cx - r, cy);
        screen.findViewById(R.id.crop).performClick();

        Bitmap cutOut = HoardingApplication.getInstance().previewBitmap;
        // The cut-out is trimmed to the diamond's bounds; the pixel at (1, 1) lies outside the
        // diamond, so it is transparent.
        assertEquals(2 * r, cutOut.getWidth(), 2);
        assertEquals(0, Color.alpha(cutOut.getPixel(1, 1)));
        // The exact red, not just near it: the centre of the diamond falls inside the red block.
        assertEquals(Color.RED, cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2));
        assertEquals(EraserActivity.class.getName(), started(screen));
    }

    @Test
    public void lassoOnAnUnreadablePictureClosesWithAMessage() {
        HoardingApplication.getInstance().imageUri = Uri.fromFile(storage("missing.png"));
        FingerCrop screen = Robolectric.buildActivity(FingerCrop.class).setup().get();
        // The screen is closing once setup ends, and the toast says why.
        assertTrue(screen.isFinishing());
        assertEquals("Could not open the picture", ShadowToast.getTextOfLatestToast());
    }

    /** Robolectric's MediaStore.Images.Media.getBitmap returns a blank bitmap; this one decodes the file. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed by try-with-resources even if decoding throws.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @Config(shadows = DecodingMedia.class)
    public void cutOutIsFlippedAndSavedOnTheBackgroundPickedFromTheGallery() throws Exception {
        Bitmap cutOut = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Red only in the left half (x 0..19, rows 10..29), so a flip moves it to the right half.
        for (int x = 0; x < 20; x++) for (int y = 10; y < 30; y++) cutOut.setPixel(x, y, Color.RED);
        HoardingApplication.getInstance().previewBitmap = cutOut;
        EraserFinal screen = Robolectric.buildActivity(EraserFinal.class).setup().get();
        Intent result = crop(pickBackground(screen, write(storage("blue.png"), solid(120, 120, Color.BLUE))));
        screen.onActivityResult(203, Activity.RESULT_OK, result);
        // A second of looper time lets the screen place the cut-out on the new background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // HoardingLayout.instance is the placed cut-out that flip and save act on.
        HoardingLayout sticker = HoardingLayout.instance;
        screen.flip(null);
        Bitmap flipped = ((BitmapDrawable) sticker.getImageView().getDrawable()).getBitmap();
        // After the flip the left edge is empty and the right edge red.
        assertEquals(0, Color.alpha(flipped.getPixel(2, flipped.getHeight() / 2)));
        assertEquals(Color.RED, flipped.getPixel(flipped.getWidth() - 3, flipped.getHeight() / 2));

        screen.save(null);
        Bitmap image = confirmSave();
        View area = screen.findViewById(R.id.layMaain);
        View shown = sticker.getImageView();
        // Window positions of the saved area and the shown cut-out, subtracted below to get the
        // cut-out's place inside the saved image.
        int[] areaAt = new int[2], shownAt = new int[2];
        area.getLocationInWindow(areaAt);
        shown.getLocationInWindow(shownAt);
        assertTrue(near(Color.BLUE, image.getPixel(image.getWidth() - 3, image.getHeight() - 3)));
        int y = shownAt[1] - areaAt[1] + shown.getHeight() / 2;
        // Three quarters across the cut-out falls in the flipped red half, a quarter across in the
        // transparent half, where the blue background shows.
        assertTrue(near(Color.RED, image.getPixel(shownAt[0] - areaAt[0] + 3 * shown.getWidth() / 4, y)));
        assertTrue(near(Color.BLUE, image.getPixel(shownAt[0] - areaAt[0] + shown.getWidth() / 4, y)));
    }

    @Test
    public void cameraPhotoIsCroppedAndAFailedCropShowsTheError() throws Exception {
        HoardingApplication.getInstance().previewBitmap = picture(40, 40);
        EraserFinal screen = Robolectric.buildActivity(EraserFinal.class).setup().get();
        // Writes the photo where the screen expects the camera to leave it; request 100 with no
        // data then reads that file.
        write(new File(screen.tempDir, "temp.jpg"), picture(200, 100));
        screen.onActivityResult(100, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(203, request.requestCode);
        // The camera photo goes to the same fixed-ratio crop, opening with the centred square.
        assertEquals(new Rect(50, 0, 150, 100), ((CropImageView) openCrop(request.intent).findViewById(R.id.cropImageView)).getCropRect());

        // A crop of a file that does not exist, started from this screen.
        CropImage.builder(Uri.fromFile(storage("missing.png"))).setFixAspectRatio(true).start(screen);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idleUntil(crop::isFinishing);
        // 204 is the result code this test sees when the crop screen fails.
        assertEquals(204, shadowOf(crop).getResultCode());
        // Passing that failure back must show a toast starting "Cropping failed: ".
        screen.onActivityResult(203, 204, shadowOf(crop).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed: "));
    }

    @Test
    public void paintOverCutsOutThePersonAndHandsItToTheEraser() throws Exception {
        // The previewBitmap set here is not the one the pad uses; after the screen starts, the
        // test reads previewBitmap again for the shown size.
        HoardingApplication.getInstance().previewBitmap = picture(200, 100);
        HoardingApplication.getInstance().imageUri = Uri.fromFile(write(storage("paint.png"), picture(200, 100)));
        frames.techtouch.hordingframe.paintover.MainActivity screen = start(frames.techtouch.hordingframe.paintover.MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), frames.techtouch.hordingframe.paintover.MainActivity.class));
        DrawingView pad = screen.findViewById(R.id.scratch_pad);
        Bitmap shown = HoardingApplication.getInstance().previewBitmap;
        int w = shown.getWidth(), h = shown.getHeight();
        // The view with id view is hidden on this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.view).getVisibility());

        // The pen adds the top-left corner to the mask, the eraser wipes its centre; undo, undo, redo keep the pen only.
        touch(pad, MotionEvent.ACTION_DOWN, 5, 5);
        touch(pad, MotionEvent.ACTION_UP, 5, 5);
        // The video handler switches the pad from pen to eraser.
        screen.video(null);
        touch(pad, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(pad, MotionEvent.ACTION_UP, w / 2, h / 2);
        assertEquals(0, Color.alpha(pad.getBitmap().getPixel(w / 2, h / 2)));
        screen.undo(null);
        // The first undo brings back the translucent cyan that was at the centre before the wipe.
        assertEquals(Color.argb(180, 0, 255, 255), pad.getBitmap().getPixel(w / 2, h / 2));
        // Undo stays enabled while a step remains, the pen dot.
        assertTrue(screen.findViewById(R.id.undoButton1).isEnabled());
        screen.undo(null);
        // The second undo removes the pen dot, and redo puts it back as opaque cyan.
        assertEquals(0, Color.alpha(pad.getBitmap().getPixel(5, 5)));
        screen.redo(null);
        assertEquals(Color.CYAN, pad.getBitmap().getPixel(5, 5));
        screen.done(null);

        Bitmap cutOut = HoardingApplication.getInstance().previewBitmap;
        // Pad coordinates scale to the cut-out's size: the pen's corner is kept and shows the
        // picture's white there, the unmarked bottom-right corner is transparent, and the centre
        // keeps the red block.
        assertEquals(Color.WHITE, cutOut.getPixel(5 * cutOut.getWidth() / w, 5 * cutOut.getHeight() / h));
        assertEquals(0, Color.alpha(cutOut.getPixel(cutOut.getWidth() - 3, cutOut.getHeight() - 3)));
        assertEquals(Color.RED, cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2));
        assertEquals(EraserActivity.class.getName(), started(screen));
    }
}
