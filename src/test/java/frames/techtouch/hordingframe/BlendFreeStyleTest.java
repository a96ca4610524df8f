/*
 * Robolectric tests with native graphics on a 360 by 640 dp screen at mdpi, so view sizes and
 * drawn pixels are real. Each test makes its own photos, opens the screen the app would open
 * (through the folder grid or directly), drives it with touches and button handlers, and checks
 * pixels drawn or saved. The free-style test covers layout, moving, resizing, saving and
 * downscaled loading. The blend test covers dragging, locking and Back. The finger-blur test
 * covers the round trip through FingerBlur and back to the blend screen.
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
import android.widget.LinearLayout;

import frames.techtouch.hordingframe.data.FrameData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Free-style collage, blend collage and finger blur, each from the screen that opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BlendFreeStyleTest {
    @Before
    public void pointStaticsAtThisTestsStorage() throws Exception {
        // Run before every test, so no storage or shared application state leaks from one test
        // into the next.
        reset();
    }

    /** GridFolders opened with from=source, the photos picked, ok: the screen it starts. */
    private static <T extends Activity> T openFromGrid(String source, Class<T> screen, String... paths) {
        GridFolders grid = Robolectric.buildActivity(GridFolders.class,
                new Intent().putExtra("from", source)).setup().get();
        for (String p : paths) {
            // The picks go into the application-wide list that GridFolders' ok handler reads; this
            // test does not clear the list first.
            HoardingApplication.getInstance().selectedPaths.add(p);
        }
        grid.ok(null);
        // The grid does not open the collage itself; the intent it starts is handed on to start to
        // build the collage screen.
        return start(screen, shadowOf(grid).getNextStartedActivity());
    }

    /** Largest minus smallest red value in a 9x9 window: high where stripes are sharp. */
    private static int contrast(Bitmap b, int cx, int cy) {
        // Starts from the extremes so any real pixel tightens them; the window is cx-4..cx+4, so
        // the centre must be at least 4 pixels from each edge.
        int min = 255, max = 0;
        for (int y = cy - 4; y <= cy + 4; y++) {
            for (int x = cx - 4; x <= cx + 4; x++) {
                int r = Color.red(b.getPixel(x, y));
                min = Math.min(min, r);
                max = Math.max(max, r);
            }
        }
        return max - min;
    }

    /**
     * Two-pixel stripes: columns 0 and 1 black, 2 and 3 white, repeating every 4, so any 9-wide
     * window that is still sharp has a contrast of 255.
     */
    private static final Painter STRIPES = (x, y) -> (x / 2) % 2 == 0 ? Color.BLACK : Color.WHITE;

    @Test
    public void freeStylePlacesPhotosOverBlurredFirstPhotoAndSavesIntoAlbum() throws Exception {
        String halves = photo("halves.png", 120, 120, (x, y) -> x < 60 ? Color.RED : Color.BLUE);
        String green = photo("green.png", 90, 90, (x, y) -> Color.GREEN);
        FreeStyle free = openFromGrid("freestyle", FreeStyle.class, halves, green);

        FrameLayout canvas = free.findViewById(R.id.layMaain);
        int s = canvas.getWidth();
        assertTrue(s > 0);
        Bitmap shot = draw(canvas);
        // Two photos side by side in the top half, each with its own pixels.
        assertTrue(near(Color.RED, shot.getPixel(s / 4 - s / 10, s / 4), 39));
        assertTrue(near(Color.BLUE, shot.getPixel(s / 4 + s / 10, s / 4), 39));
        assertTrue(near(Color.GREEN, shot.getPixel(3 * s / 4, s / 4), 39));
        // Below them the first photo blurred: pure at the sides, mixed where red meets blue.
        assertTrue(near(Color.RED, shot.getPixel(4, 7 * s / 8), 39));
        int seam = shot.getPixel(s / 2, 7 * s / 8);
        // At the seam both channels above 50 show red and blue were blended; a sharp copy would
        // keep one of them near zero.
        assertTrue(Color.red(seam) > 50 && Color.blue(seam) > 50);

        // Dragging the green photo moves it; dragging its corner handle outwards enlarges it.
        ViewGroup photos = free.findViewById(R.id.laybg);
        // Child 1 is the second photo picked, the green one.
        View sticker = photos.getChildAt(1);
        touch(photos, MotionEvent.ACTION_DOWN, 3 * s / 4, s / 4);
        touch(photos, MotionEvent.ACTION_MOVE, 3 * s / 4, 3 * s / 4);
        touch(photos, MotionEvent.ACTION_UP, 3 * s / 4, 3 * s / 4);
        // A point 14 pixels inside the sticker's bottom-right corner, mapped through its transform
        // into the parent's coordinates, where the touches are sent.
        float[] corner = {sticker.getWidth() - 14, sticker.getHeight() - 14};
        sticker.getMatrix().mapPoints(corner);
        touch(photos, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        touch(photos, MotionEvent.ACTION_MOVE, corner[0] + 20, corner[1] + 20);
        touch(photos, MotionEvent.ACTION_UP, corner[0] + 20, corner[1] + 20);
        // The green photo was moved before this, so the corner is found from its matrix, not from
        // its starting place.
        assertTrue(sticker.getScaleX() > 1.1f);

        free.save(null);
        Bitmap written = confirmSave();
        assertEquals(s, written.getWidth());
        // The saved file has the green photo at its dragged-to place, lower right.
        assertTrue(near(Color.GREEN, written.getPixel(3 * s / 4, 3 * s / 4), 39));
        // The spot the green photo left now shows blue from beneath.
        assertTrue(near(Color.BLUE, written.getPixel(3 * s / 4, s / 4), 39));

        // A photo smaller than the box is read whole (its bounds are read at half size): every stripe stays sharp.
        Painter wide = (x, y) -> (x / 8) % 2 == 0 ? Color.BLACK : Color.WHITE;
        // A 120-pixel photo read at half size gives 60 columns, each from two source columns; the
        // 8-pixel stripes become 4 wide and stay sharp.
        Bitmap small = free.loadScaledBitmap(photo("wide.png", 120, 120, wide));
        for (int x = 0; x < 60; x++) {
            // Column x of the result is compared with source column 2x, within a distance of 60.
            assertColor("column " + x, wide.color(2 * x, 0), small.getPixel(x, 30), 60);
        }
    }

    @Test
    public void blendDragsTheTouchedPhotoUnlessLocked() throws Exception {
        String red = photo("red.png", 100, 100, (x, y) -> Color.RED);
        String green = photo("green.png", 100, 100, (x, y) -> Color.GREEN);
        BlendCollage blend = openFromGrid("blend", BlendCollage.class, red, green);

        ViewGroup photos = blend.findViewById(R.id.laybg);
        FrameLayout canvas = blend.findViewById(R.id.layMaain);
        // Child 1 is the green photo, drawn above the red one.
        FrameData top = (FrameData) photos.getChildAt(1);
        // Each photo gets a white border, then a black one: 100 + 2 * (8 + 3).
        assertEquals(122, top.getImageBitmap().getWidth());
        assertTrue(near(Color.GREEN, draw(canvas).getPixel(61, 61), 39));

        // Points the selection at the bottom photo first, so the assertSame below shows the touch
        // picked the top one.
        blend.selectedImage = (FrameData) photos.getChildAt(0);
        touch(photos, MotionEvent.ACTION_DOWN, 61, 61);
        // Two moves add up to 150 across and 100 down, taking the photo's point at (61, 61) to
        // (211, 161).
        touch(photos, MotionEvent.ACTION_MOVE, 161, 111);
        touch(photos, MotionEvent.ACTION_MOVE, 211, 161);
        touch(photos, MotionEvent.ACTION_UP, 211, 161);
        assertSame(top, blend.selectedImage);
        Bitmap shot = draw(canvas);
        assertTrue(near(Color.GREEN, shot.getPixel(211, 161), 39));
        // Red shows where green was, so only the top photo moved.
        assertTrue(near(Color.RED, shot.getPixel(61, 61), 39));

        blend.lockUnlock(null);
        touch(photos, MotionEvent.ACTION_DOWN, 211, 161);
        touch(photos, MotionEvent.ACTION_MOVE, 311, 161);
        touch(photos, MotionEvent.ACTION_UP, 311, 161);
        // Still the 150 from the first drag: while locked, the 100-pixel move is ignored.
        assertEquals(150f, top.getTranslationX(), 0.5f);
        // Unlocks again, leaving the screen as the following checks expect.
        blend.lockUnlock(null);

        // Back with the colour panel open closes it and puts the default background back.
        blend.forbackground(null);
        blend.onBackPressed();
        assertEquals(View.GONE, blend.findViewById(R.id.filterLinear).getVisibility());
        // So does Back with the blur panel open.
        View backdrop = blend.findViewById(R.id.imagedrag);
        // Captured before the blur panel opens, to show that Back leaves the backdrop exactly as
        // it was.
        Bitmap plain = draw(backdrop);
        blend.blur(null);
        blend.onBackPressed();
        assertEquals(View.GONE, blend.findViewById(R.id.blurLay).getVisibility());
        assertTrue(plain.sameAs(draw(backdrop)));
    }

    @Test
    public void fingerBlurKeepsTracedRegionSharpAndBlursTheRest() throws Exception {
        // Cleared so only the striped photo is picked; from=folder opens the blend screen
        // directly, without the grid.
        HoardingApplication.getInstance().selectedPaths.clear();
        HoardingApplication.getInstance().selectedPaths.add(photo("stripes.png", 120, 120, STRIPES));
        BlendCollage blend = Robolectric.buildActivity(BlendCollage.class,
                new Intent().putExtra("from", "folder")).setup().get();
        // The photo the screen selected on opening; its bitmap is replaced when the blur result
        // returns.
        FrameData photo = blend.selectedImage;

        blend.finger(null);
        // The request the blend screen started for a result is used both to build FingerBlur and
        // to route the answer back.
        Intent request = shadowOf(blend).getNextStartedActivityForResult().intent;
        FingerBlur finger = Robolectric.buildActivity(FingerBlur.class, request).setup().get();
        idle();
        View trace = ((LinearLayout) finger.findViewById(R.id.layout)).getChildAt(0);
        int w = trace.getWidth(), h = trace.getHeight();
        // Traces a rectangle through the four points w/4..3w/4 by h/4..3h/4, enclosing the middle
        // of the photo.
        touch(trace, MotionEvent.ACTION_DOWN, w / 4f, h / 4f);
        touch(trace, MotionEvent.ACTION_MOVE, 3 * w / 4f, h / 4f);
        touch(trace, MotionEvent.ACTION_MOVE, 3 * w / 4f, 3 * h / 4f);
        touch(trace, MotionEvent.ACTION_MOVE, w / 4f, 3 * h / 4f);
        touch(trace, MotionEvent.ACTION_UP, w / 4f, 3 * h / 4f);
        finger.findViewById(R.id.crop).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(finger).getResultCode());
        // Hands FingerBlur's answer to the blend screen as if the system returned it with the
        // original request.
        shadowOf(blend).receiveResult(request, Activity.RESULT_OK, shadowOf(finger).getResultIntent());
        Bitmap result = photo.getImageBitmap();
        assertSame(HoardingApplication.getInstance().previewBitmap, result);
        // 120 plus the same 22 pixels of border counted on the blend test's 100-pixel photos.
        assertEquals(142, result.getWidth());
        // Centre 71 lies inside the traced rectangle and keeps its stripes; (20, 20) and (71, 125)
        // lie outside it and are blurred flat.
        assertTrue(contrast(result, 71, 71) > 200);
        assertTrue(contrast(result, 20, 20) < 100);
        assertTrue(contrast(result, 71, 125) < 100);
    }
}
