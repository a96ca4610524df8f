/*
 * Opens each single-photo editor the way a user reaches it: a MainScreen home button, the storage
 * grant, a path returned from GalleryImages under "Key", and then the intent MainScreen starts,
 * which launches the editor. Test photos are small generated files with known colours, so saved
 * and previewed pixels can be checked against exact expected values within small tolerances. The
 * qualifiers fix a 360x640 dp xxhdpi display (1080x1920 px), and the mirror and pip checks depend
 * on those screen sizes. Static fields such as previewBitmap, resultBitmap and previewChanged
 * carry results between screens and are reset or restored around the tests.
 */
package frames.techtouch.hordingframe;

import static frames.techtouch.hordingframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import frames.techtouch.hordingframe.extra.ColorSlider;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.shape.ShapeView;
import frames.techtouch.hordingframe.shape.ShapeView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** The filter screen and the single-photo editors, each opened from its home button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FiltersTest {

    @Before
    public void resetStorage() throws Exception {
        reset();
    }

    /** Home button pressed, storage granted, the photo picked: the screen MainScreen starts. */
    private static Intent openFromHome(Consumer<MainScreen> button, int code, String path) {
        // Each button is pressed with its own request code: 1 for hoarding, 2 for instapic, 5 for
        // pip and 9 for the face filter in the calls below.
        MainScreen home = pressHome(button, code);
        Intent picker = nextScreen(home);
        assertEquals(GalleryImages.class.getName(), picker.getComponent().getClassName());
        // The picker's result is fed back as if a photo had been chosen, carrying the path under
        // "Key".
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("Key", path));
        // The editor's intent is returned without being started, so callers can check its extras
        // before starting it.
        return nextScreen(home);
    }

    @Test
    public void filterTintsThePreviewOnSaveAndOriginalGivesItBack() throws Exception {
        // AsyncTask work runs inline, so the filter's background rendering has finished by the
        // time save returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String path = photo("filter.png", 40, 30, (x, y) -> Color.rgb(200, 120, 40));
        Intent intent = openFromHome(h -> h.hoarding(null), 1, path);
        // The hoarding button marks the intent with from=hoarding, and that is what makes save
        // below start HoardingGrid.
        assertEquals("hoarding", intent.getStringExtra("from"));
        FilterActivity filter = start(FilterActivity.class, intent);

        // Sepia at half intensity (bar 25 of 0..2): the sepia matrix mixed half and half with the photo.
        LinearLayout rows = filter.findViewById(R.id.innerLay);
        assertEquals(6, rows.getChildCount());
        tapRow(rows, 2);
        SeekBar bar = filter.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(25);
        filter.save(null);
        idle();
        Bitmap sepia = HoardingApplication.getInstance().previewBitmap;
        // The preview and FilterActivity.resultBitmap must be the same object, not two equal
        // copies.
        assertSame(sepia, FilterActivity.resultBitmap);
        assertEquals(40, sepia.getWidth());
        assertEquals(30, sepia.getHeight());
        // A single-colour photo makes every pixel equal, so checking the centre (20, 15) within 6
        // per channel covers the whole image.
        assertColor("sepia", Color.rgb(181, 127, 74), sepia.getPixel(20, 15), 6);
        assertEquals(HoardingGrid.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        // Saving from the hoarding flow both starts HoardingGrid and finishes the filter screen.
        assertTrue(filter.isFinishing());

        // Opened again as the editors open it (no "from"): Grayscale hides the bar, Original
        // saves the picture unchanged and tells the caller to reload it.
        HoardingUtils.previewChanged = true;
        // The intent has no "from" extra, which is how the editors open this screen.
        FilterActivity again = start(FilterActivity.class, new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class));
        rows = again.findViewById(R.id.innerLay);
        tapRow(rows, 1);
        // Grayscale has no intensity, so the bar is GONE rather than INVISIBLE.
        assertEquals(View.GONE, again.findViewById(R.id.seekBar).getVisibility());
        tapRow(rows, 0);
        again.save(null);
        idle();
        Bitmap unchanged = HoardingApplication.getInstance().previewBitmap;
        // The sepia result is now the preview, so Original must give that same colour back.
        assertColor("original", sepia.getPixel(20, 15), unchanged.getPixel(20, 15), 6);
        assertTrue(HoardingUtils.previewChanged);
        assertTrue(again.isFinishing());
        // The flag is put back to false so later tests start from the default.
        HoardingUtils.previewChanged = false;
    }

    @Test
    public void instaPicSavesThePhotoOnTheChosenColour() throws Exception {
        String path = photo("insta.png", 80, 40, (x, y) -> x < 40 ? Color.RED : Color.BLUE);
        InstaPic insta = start(InstaPic.class, openFromHome(h -> h.instapic(null), 2, path));

        insta.color(null);
        idle();
        ColorSlider slider = insta.findViewById(R.id.color_slider_gradient_array);
        // Touching 60% across the slider selects a colour. The test reads it back from the slider
        // instead of working it out.
        float x = slider.getWidth() * 0.6f;
        touch(slider, MotionEvent.ACTION_DOWN, x, 10);
        int chosen = slider.getSelectedColor();
        idle();

        insta.save(null);
        Bitmap saved = confirmSave();
        // The photo (1050x540 after fitting) is shown at 90% in the middle of the 1080 square.
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        // Worked through: the 1050x540 photo at 90% is 945x486 and centred, so it spans x 67.5 to
        // 1012.5 and y 297 to 783. Its left half is red up to x 540, so (300, 540) is red and
        // (780, 540) is blue, while (20, 20) lies outside the photo on the background.
        assertColor("left of the photo", Color.RED, saved.getPixel(300, 540), 6);
        assertColor("right of the photo", Color.BLUE, saved.getPixel(780, 540), 6);
        assertColor("background", chosen, saved.getPixel(20, 20), 6);
    }

    @Test
    public void instaPicBorderKeepsTheShapeAndTextLayerAndCancelGoesBackToBlur20() throws Exception {
        String path = photo("insta.png", 80, 40, (x, y) -> x < 40 ? Color.RED : Color.BLUE);
        InstaPic insta = start(InstaPic.class, openFromHome(h -> h.instapic(null), 2, path));
        tapRow(insta.findViewById(R.id.innerLay3), 1);
        insta.borderCheckBox.setChecked(false);
        // Unchecking the border must not drop the ShapeView2 or move the static overlayLayer out
        // of canvasFrame.
        assertNotNull(find(insta.canvasFrame, ShapeView2.class));
        assertSame(insta.canvasFrame, InstaPic.overlayLayer.getParent());

        insta.blur(null);
        ((SeekBar) insta.findViewById(R.id.seekBar1)).setProgress(3);
        insta.cancel(null);
        // Cancel after a blur at progress 3 must restore the overlay to the radius-20 blur; sameAs
        // compares every pixel.
        assertTrue(HoardingUtils.blurBitmapScaled(insta.originalBitmap, 20).sameAs(HoardingUtils.overlayBitmap));
    }

    /** Heart and triangle of ShapeView2, drop and triangle of ShapeView: after a resize only the new size's shape is cut. */
    @Test
    public void shapeViewsCutOnlyTheShapeOfTheirSize() {
        Context c = RuntimeEnvironment.getApplication();
        List<Supplier<View>> shapes = Arrays.asList(() -> new ShapeView2(c, false, false, 1, 0, 0, 0),
                () -> new ShapeView2(c, false, false, 12, 0, 0, 0), () -> new ShapeView(c, 0, 2, 0, 0), () -> new ShapeView(c, 0, 14, 0, 0));
        for (Supplier<View> shape : shapes) {
            // Each view is drawn at 400x400 and then relaid out at 200x200. It must then match a
            // new view laid out only at 200, which shows no shape from the first size is kept.
            View resized = shape.get();
            resized.layout(0, 0, 400, 400);
            draw(resized);
            resized.layout(0, 0, 200, 200);
            View fresh = shape.get();
            fresh.layout(0, 0, 200, 200);
            assertTrue(draw(fresh).sameAs(draw(resized)));
        }
    }

    @Test
    public void mirrorSavesTheEffectAsTheScreenShowsIt() throws Exception {
        String path = photo("mirror.png", 80, 80, (x, y) -> x < 40 ? Color.RED : Color.BLUE);
        MirrorActivity mirror = start(MirrorActivity.class, openFromHome(h -> h.facefilter(null), 9, path));
        LinearLayout rows = mirror.findViewById(R.id.innerLay);
        // There are 20 effect rows, and tapping row 2 must set the static currentEffect to 2.
        assertEquals(20, rows.getChildCount());
        tapRow(rows, 2);
        assertEquals(2, MirrorActivity.currentEffect);

        // The effect occupies the screen-wide square in the middle of the screen.
        Bitmap screen = Bitmap.createBitmap(mirror.screenWidth, mirror.screenHeight, Bitmap.Config.ARGB_8888);
        mirror.mirrorView.draw(new Canvas(screen));
        int side = mirror.screenWidth;
        // The effect square is screenWidth wide and vertically centred; for example, 1080 by 1920
        // gives a top of 420.
        int top = (mirror.screenHeight - side) / 2;

        mirror.save(null);
        Bitmap saved = confirmSave();
        assertEquals(saved.getWidth(), saved.getHeight());
        // The spots are quarter points given as fractions, so they can be compared although the
        // saved square need not be the screen's size.
        float[][] spots = {{0.25f, 0.25f}, {0.75f, 0.25f}, {0.25f, 0.75f}, {0.75f, 0.75f}};
        for (float[] s : spots) {
            int onScreen = screen.getPixel((int) (s[0] * side), top + (int) (s[1] * side));
            assertColor("spot " + s[0] + "," + s[1], onScreen,
                    saved.getPixel((int) (s[0] * saved.getWidth()), (int) (s[1] * saved.getHeight())), 6);
        }

        // Sharing renders at export size too; the screen is drawn as before afterwards.
        mirror.share(null);
        assertEquals(ShareImage.class.getName(), nextScreen(mirror).getComponent().getClassName());
        Bitmap after = Bitmap.createBitmap(mirror.screenWidth, mirror.screenHeight, Bitmap.Config.ARGB_8888);
        mirror.mirrorView.draw(new Canvas(after));
        // The screen drawn after sharing must match the earlier drawing pixel for pixel, so
        // rendering at export size must leave the view as it was.
        assertTrue(screen.sameAs(after));

        // A camera photo can be cropped afterwards.
        write(new File(mirror.tempDir, "temp.jpg"), solid(60, 60, Color.GREEN));
        // A temp.jpg in tempDir together with request code 100 is taken as a camera return; crop
        // then starts a screen whose source uri must point at an existing file.
        mirror.onActivityResult(100, Activity.RESULT_OK, null);
        mirror.crop(null);
        Uri source = nextScreen(mirror).getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        assertTrue(new File(source.getPath()).exists());
    }

    @Test
    public void pipSavesThePhotoInTheFrameOverThePattern() throws Exception {
        String path = photo("pip.png", 60, 60, (x, y) -> Color.RED);
        PipCamera pip = start(PipCamera.class, openFromHome(h -> h.pip(null), 5, path));

        pip.forbackground(null);
        tapRow(pip.findViewById(R.id.innerLay), 1);
        int pattern = BitmapFactory.decodeResource(pip.getResources(), HoardingUtils.patternColors[1]).getPixel(0, 0);
        // The top-left pixels of pattern 1 and frame 0 are read from their resources, so the
        // expected colours follow the art.
        int frame = BitmapFactory.decodeResource(pip.getResources(), HoardingUtils.frameOverlays[0]).getPixel(0, 0);

        pip.save(null);
        Bitmap saved = confirmSave();
        // Frame 0 is 200 px square art shown at 1080: its band, the pattern beside the hole, the
        // photo in the hole.
        assertEquals(1080, saved.getWidth());
        assertColor("frame", frame, saved.getPixel(10, 10), 6);
        assertColor("pattern", pattern, saved.getPixel(270, 324), 6);
        // Frame art of 200 px shown at 1080 is scaled by 5.4, so (10, 10) falls in the band, (270,
        // 324) maps to art (50, 60) beside the hole, and the centre shows the photo.
        assertColor("photo", Color.RED, saved.getPixel(540, 540), 6);
        assertNotNull(HoardingUtils.resultBitmap);

        // Magazine frame 0 turns the photo fitted to the screen square.
        pip.magazine(null);
        tapRow(pip.magazineRow, 0);
        // mapRadius(1) gives the matrix's scale, which must equal screenWidth over imageWidth; for
        // example, a 60 px photo on a 1080 px screen gives 18.
        assertEquals(pip.screenWidth / pip.imageWidth, pip.dragImage.getImageMatrix().mapRadius(1f), 0.01f);
    }
}
