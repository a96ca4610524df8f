/*
 * Drives the editor screens under Robolectric with native graphics and checks their shared tools
 * by reading real pixels back: saving through the confirm dialog, sharing through a chooser whose
 * stream is decoded again from the content uri, the ShareImage preview, the text dialog and the
 * sticker grid. Screens take their picture from previewBitmap or thumbnailBitmap on the
 * HoardingApplication singleton, so every test fills those before it builds its activity. The
 * shared reset() runs before each test. Small helpers compare images as 8x8 cell averages and read
 * the visibility of an item's two handle children.
 */
package frames.techtouch.hordingframe;

import static frames.techtouch.hordingframe.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import frames.techtouch.hordingframe.control.ControlItemView;
import frames.techtouch.hordingframe.control.ControlsView;
import frames.techtouch.hordingframe.helper.HoardingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The editors' shared tools: save, share, the ShareImage screen, text, stickers and their handles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    /** The mean colour of cell (cx, cy) of an 8x8 split. */
    private static int cell(Bitmap bitmap, int cx, int cy) {
        // Integer division drops leftover rows and columns. On a 120x120 bitmap each cell is 15x15
        // and every pixel counts, but on a width of 100 the last 4 columns are never sampled. Both
        // sides must be at least 8 px, or n below is zero.
        int w = bitmap.getWidth() / 8, h = bitmap.getHeight() / 8;
        // The sums are longs, so a cell of many full-intensity pixels cannot overflow before the
        // divide.
        long r = 0, g = 0, b = 0;
        for (int x = cx * w; x < (cx + 1) * w; x++) {
            for (int y = cy * h; y < (cy + 1) * h; y++) {
                int p = bitmap.getPixel(x, y);
                r += Color.red(p); g += Color.green(p); b += Color.blue(p);
            }
        }
        int n = w * h;
        // Each channel is averaged with truncating division. For example, 225 pixels summing to
        // 57375 in red give 255.
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    private static boolean handlesShown(ControlsView item) {
        // Children 1 and 2 of an item view are read as its handles. The sticker test clicks child
        // 1 to delete, so child 1 is the delete handle.
        return item.getChildAt(1).getVisibility() == View.VISIBLE && item.getChildAt(2).getVisibility() == View.VISIBLE;
    }

    private static boolean handlesHidden(ControlsView item) {
        // This is stricter than the negation of handlesShown: both handles must be hidden, so a
        // state with only one visible fails both checks.
        return item.getChildAt(1).getVisibility() != View.VISIBLE && item.getChildAt(2).getVisibility() != View.VISIBLE;
    }

    /** The ACTION_SEND inside the chooser the activity started; checks its type and content uri. */
    private static Uri sharedUri(android.app.Activity activity) {
        // getNextStartedActivity removes the recorded intent, so each call uses up one start. A
        // second call after a single share returns null.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent travels nested inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        return uri;
    }

    private static Bitmap read(android.app.Activity activity, Uri uri) throws Exception {
        // Decoding goes through the content resolver, so the check covers the provider serving the
        // file as well as the file's bytes.
        return BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        reset();
    }

    private static EraserFinal eraserFinal() {
        // EraserFinal reads previewBitmap during setup, so it must be set before buildActivity.
        // The 60x40 size gives the 1.5 aspect ratio the share test expects.
        HoardingApplication.getInstance().previewBitmap = solid(60, 40, Color.RED);
        EraserFinal screen = Robolectric.buildActivity(EraserFinal.class).setup().get();
        idle();
        return screen;
    }

    /** PipCamera does not hide the handles itself: the save dialog does, and the file is the composition. */
    @Test
    public void saveWritesTheCompositionWithoutHandlesIntoTheGalleryFolder() throws Exception {
        // PipCamera needs both previewBitmap and HoardingUtils.resultBitmap set before it is
        // built; the second is the blurred square crop of the first.
        HoardingApplication.getInstance().previewBitmap = solid(120, 120, Color.BLUE);
        HoardingUtils.resultBitmap = HoardingUtils.blurBitmap(MainScreen.cropToSquare(HoardingApplication.getInstance().previewBitmap));
        PipCamera pip = Robolectric.buildActivity(PipCamera.class).setup().get();
        idle();
        pip.sticker(null);
        // Clicking grid item 0 in the sticker dialog appends a sticker as the last child of the
        // static backgroundLayout, which the next line reads.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        ControlsView sticker = (ControlsView) PipCamera.backgroundLayout.getChildAt(PipCamera.backgroundLayout.getChildCount() - 1);
        assertTrue(handlesShown(sticker));

        pip.save(null);
        // confirmSave accepts the save dialog and hands back the bitmap that was written.
        Bitmap saved = confirmSave();

        assertTrue(handlesHidden(sticker));
        // The JPEG against the area drawn now, both on black (JPEG has no alpha) and averaged into 8x8 cells.
        Bitmap shown = Bitmap.createBitmap(saved.getWidth(), saved.getHeight(), Bitmap.Config.ARGB_8888);
        // A black fill first matches the JPEG, which drops alpha, so transparent parts of the live
        // view compare as black.
        shown.eraseColor(Color.BLACK);
        new Canvas(shown).drawBitmap(draw(pip.frameLayout), 0, 0, null);
        // Averaging each cell and allowing 15 per channel absorbs JPEG artifacts that single-pixel
        // comparisons would trip on.
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) assertTrue(near(cell(shown, x, y), cell(saved, x, y), 15));
        // The delete handle's corner shows what lies under the sticker, not the red handle.
        int[] at = new int[2], area = new int[2];
        sticker.getLocationInWindow(at);
        pip.frameLayout.getLocationInWindow(area);
        // Subtracting the frame's window position from the sticker's maps the sticker's top-left
        // into saved-image coordinates, assuming the file is 1:1 with frameLayout as the cell
        // check above also requires. Adding 6 px lands inside the corner where the delete handle
        // is drawn.
        int handle = saved.getPixel(at[0] - area[0] + 6, at[1] - area[1] + 6);
        assertFalse(near(Color.parseColor("#e53935"), handle, 15));
    }

    @Test
    public void shareSendsTheBitmapOrTheRenderedViewThroughTheFileProvider() throws Exception {
        EraserFinal screen = eraserFinal();
        // With no background chosen, the shared image is the bitmap itself: 60x40 gives a ratio of
        // 1.5 and a red centre.
        screen.share(null);
        Bitmap shared = read(screen, sharedUri(screen));
        assertEquals(1.5, (double) shared.getWidth() / shared.getHeight(), 0.05);
        assertTrue(near(Color.RED, shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2), 15));

        // With a background chosen, EraserFinal shares the whole canvas view.
        LinearLayout tiles = screen.findViewById(R.id.innerLay);
        // Tile 1 picks a background. From then on share renders the layMaain view, so the file
        // takes that view's laid-out size instead of 60x40.
        tapRow(tiles, 1);
        screen.share(null);
        Bitmap canvas = read(screen, sharedUri(screen));
        View area = screen.findViewById(R.id.layMaain);
        assertEquals(area.getWidth(), canvas.getWidth());
        assertEquals(area.getHeight(), canvas.getHeight());
    }

    @Test
    public void shareImageScreenShowsSavesAndSharesThePicture() throws Exception {
        Bitmap picture = solid(64, 48, Color.GREEN);
        HoardingApplication.getInstance().thumbnailBitmap = picture;
        ShareImage screen = Robolectric.buildActivity(ShareImage.class).setup().get();
        // The preview's drawable must wrap the bitmap put in thumbnailBitmap, with no copy
        // rendered in between.
        assertEquals(picture, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.share_preview)).getDrawable()).getBitmap());

        screen.save(null);
        Bitmap saved = confirmSave();
        assertEquals(64, saved.getWidth());
        assertEquals(48, saved.getHeight());
        // The save keeps the 64x48 size, and the centre (32, 24) stays green within JPEG
        // tolerance.
        assertTrue(near(Color.GREEN, saved.getPixel(32, 24), 15));

        screen.share(null);
        assertTrue(near(Color.GREEN, read(screen, sharedUri(screen)).getPixel(10, 10), 15));
    }

    @Test
    public void textDialogAddsAMovableTextItemInTheChosenColour() {
        EraserFinal screen = eraserFinal();
        RelativeLayout layer = screen.canvasLayout;
        // The starting child count is recorded so the checks hold however many children the canvas
        // already has.
        int count = layer.getChildCount();

        // An empty text adds nothing.
        screen.addtext(null);
        // Confirming with no text typed must leave the layer's child count unchanged.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(count, layer.getChildCount());

        screen.addtext(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.text_input)).setText("Hello");
        ((Spinner) dialog.findViewById(R.id.font_spinner)).setSelection(2);
        ((LinearLayout) dialog.findViewById(R.id.color_row)).getChildAt(2).performClick();
        // Font 2 and colour swatch 2 are chosen before confirming; the pixel count below expects
        // swatch 2 to be exact red.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(count + 1, layer.getChildCount());
        // The new item is appended, so it sits at index count.
        ControlItemView item = (ControlItemView) layer.getChildAt(count);
        assertTrue(handlesShown(item));
        Bitmap text = ((BitmapDrawable) item.getImageView().getDrawable()).getBitmap();
        int red = 0;
        // Only exact-red pixels are counted, because anti-aliased glyph edges blend with the
        // background. A threshold of more than 20 shows the text was drawn in the chosen colour.
        for (int x = 0; x < text.getWidth(); x++) for (int y = 0; y < text.getHeight(); y++) if (text.getPixel(x, y) == Color.RED) red++;
        assertTrue(red > 20);

        float x0 = item.getX(), y0 = item.getY();
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 50, 0));
        // The finger goes down at (30, 30) and moves to (80, 50), a delta of (50, 20), so the item
        // must move by the same amount within half a pixel.
        assertEquals(x0 + 50, item.getX(), 0.5f);
        assertEquals(y0 + 20, item.getY(), 0.5f);

        // Saving hides the handles of every item first.
        screen.save(null);
        assertTrue(handlesHidden(item));
    }

    @Test
    public void stickerDialogAddsTheTappedStickerAndItsDeleteHandleRemovesIt() {
        EraserFinal screen = eraserFinal();
        RelativeLayout layer = screen.canvasLayout;
        int count = layer.getChildCount();
        screen.sticker(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Grid position 3 is clicked; the chosen index is stored statically and used to pick the
        // art.
        find(dialog.getWindow().getDecorView(), GridView.class).performItemClick(null, 3, 3);

        // Picking a sticker dismisses the dialog without any further tap.
        assertFalse(dialog.isShowing());
        assertEquals(3, HoardingUtils.selectedStickerPosition);
        assertEquals(count + 1, layer.getChildCount());
        ControlsView sticker = (ControlsView) layer.getChildAt(count);
        Bitmap art = BitmapFactory.decodeResource(screen.getResources(), HoardingUtils.stickerImages[3]);
        Bitmap shown = ((BitmapDrawable) sticker.getImageView().getDrawable()).getBitmap();
        // The centre pixel of the resource art is compared at the same coordinates in the shown
        // bitmap, so the shown image must be the art drawn at its own size at least up to its
        // centre.
        assertEquals(art.getPixel(art.getWidth() / 2, art.getHeight() / 2), shown.getPixel(art.getWidth() / 2, art.getHeight() / 2));
        assertTrue(handlesShown(sticker));

        // Clicking child 1, the delete handle, removes the sticker from the layer.
        sticker.getChildAt(1).performClick();
        assertEquals(count, layer.getChildCount());
    }
}
