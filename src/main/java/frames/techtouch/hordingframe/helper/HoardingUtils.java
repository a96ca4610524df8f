/*
 * Gathers static state and helpers that the editor screens share: bitmaps and flags one screen
 * sets for another to read, drawable-id tables read by index, bitmap sizing and blur helpers, and
 * dialogs that add text items and stickers to a RelativeLayout layer. Every field is static and
 * mutable, so values persist across screens until something overwrites them. The dialogs hide the
 * handles already in the layer before adding, so only a new item can show its own.
 */
package frames.techtouch.hordingframe.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import frames.techtouch.hordingframe.MainScreen;
import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.adapter.FontAdapter;
import frames.techtouch.hordingframe.adapter.StickerAdapter;
import frames.techtouch.hordingframe.control.ControlItemView;
import frames.techtouch.hordingframe.control.ControlsView;
import frames.techtouch.hordingframe.extra.StickerView;

/**
 * Statics shared by the editors: hand-over bitmaps and flags, drawable tables, bitmap helpers,
 * panel animations and the text, sticker, share and info dialogs.
 */
public class HoardingUtils {
    // Ad unit ids: the ads stand-in (stubs/) loads nothing, so any id serves.
    public static String bannerAdUnitId = "interstitial";
    public static String nativeAdUnitId = "native";

    /**
     * Hand-over bitmaps are plain static references: storing one keeps it in memory until the
     * field is overwritten or set to null.
     */
    public static Bitmap previewBitmap;
    public static Bitmap cachedBitmap;
    public static Bitmap overlayBitmap;
    public static Bitmap resultBitmap;
    public static Bitmap pendingBitmap;
    /**
     * A raw list, so any element type can go in and readers must cast.
     */
    public static ArrayList frameListItems = new ArrayList();
    /**
     * -1 lies below every array index, a start value that no list position can match.
     */
    public static int stickerSelection = -1;
    /**
     * showStickerDialog writes the tapped grid position here.
     */
    public static int selectedStickerPosition = -1;
    public static int selectedFrame;
    public static int selectedLayout;
    public static int shapeIndex;
    public static int frameIndex;
    public static int accentColor = Color.WHITE;
    public static boolean shapeOutline;
    public static boolean previewChanged;
    public static boolean fromCustomFrame;
    public static boolean borderEnabled;
    public static boolean galleryChanged;
    public static boolean frameVisible;
    public static boolean rotationEnabled;
    public static int fontIndex;
    public static int maxSize;
    public static String lastImagePath;
    // The saved-work album: the folder HoardingOpenGallery lists.
    public static String externalDcimPath = Environment.getExternalStorageDirectory() + File.separator + "DCIM";
    public static String albumFolderName = "@string/Hording Frames";

    // Crop ratios x:y of the five ratio buttons of CropImageActivity.
    public static int[] cropAspectX = {1, 3, 4, 16, 9};
    /**
     * Read in pairs by the same index, e.g. index 3 gives 16:9, so both arrays must keep the same
     * length and order.
     */
    public static int[] cropAspectY = {1, 4, 3, 9, 16};

    public static Integer[] imageResources = {R.drawable.hoarding_frame_01, R.drawable.hoarding_frame_02,
            R.drawable.hoarding_frame_03, R.drawable.hoarding_frame_04, R.drawable.hoarding_frame_05,
            R.drawable.hoarding_frame_06, R.drawable.hoarding_frame_07, R.drawable.hoarding_frame_08,
            R.drawable.hoarding_frame_09, R.drawable.hoarding_frame_10, R.drawable.hoarding_frame_11,
            R.drawable.hoarding_frame_12, R.drawable.hoarding_frame_13, R.drawable.hoarding_frame_14,
            R.drawable.hoarding_frame_15, R.drawable.hoarding_frame_16, R.drawable.hoarding_frame_17,
            R.drawable.hoarding_frame_18, R.drawable.hoarding_frame_19, R.drawable.hoarding_frame_20,
            R.drawable.hoarding_frame_21, R.drawable.hoarding_frame_22, R.drawable.hoarding_frame_23,
            R.drawable.hoarding_frame_24, R.drawable.hoarding_frame_25, R.drawable.hoarding_frame_26,
            R.drawable.hoarding_frame_27, R.drawable.hoarding_frame_28, R.drawable.hoarding_frame_29,
            R.drawable.hoarding_frame_30, R.drawable.hoarding_frame_31, R.drawable.hoarding_frame_32,
            R.drawable.hoarding_frame_33};
    public static Integer[] toolIcons = {R.drawable.tool_icon_1, R.drawable.tool_icon_2, R.drawable.tool_icon_3,
            R.drawable.tool_icon_4, R.drawable.tool_icon_5, R.drawable.tool_icon_6};
    public static Integer[] shapeResources = {R.drawable.shape_res_01, R.drawable.shape_res_02,
            R.drawable.shape_res_03, R.drawable.shape_res_04, R.drawable.shape_res_05, R.drawable.shape_res_06,
            R.drawable.shape_res_07, R.drawable.shape_res_08, R.drawable.shape_res_09, R.drawable.shape_res_10,
            R.drawable.shape_res_11};
    public static Integer[] mosaicResources = {R.drawable.mirror_effect_01, R.drawable.mirror_effect_02,
            R.drawable.mirror_effect_03, R.drawable.mirror_effect_04, R.drawable.mirror_effect_05,
            R.drawable.mirror_effect_06, R.drawable.mirror_effect_07, R.drawable.mirror_effect_08,
            R.drawable.mirror_effect_09, R.drawable.mirror_effect_10, R.drawable.mirror_effect_11,
            R.drawable.mirror_effect_12, R.drawable.mirror_effect_13, R.drawable.mirror_effect_14,
            R.drawable.mirror_effect_15, R.drawable.mirror_effect_16, R.drawable.mirror_effect_17,
            R.drawable.mirror_effect_18, R.drawable.mirror_effect_19, R.drawable.mirror_effect_20};
    // FreeStyle: entries 0-2 are a background with its own front frame, the rest are frames shown
    // in front of a fixed pattern.
    public static Integer[] backEffectImages = {R.drawable.freestyle_back_01, R.drawable.freestyle_back_02,
            R.drawable.freestyle_back_03, R.drawable.freestyle_front_04, R.drawable.freestyle_front_05,
            R.drawable.freestyle_front_06, R.drawable.freestyle_front_07, R.drawable.freestyle_front_08};
    public static Integer[] frontEffectImages = {R.drawable.freestyle_front_01, R.drawable.freestyle_front_02,
            R.drawable.freestyle_front_03, R.drawable.freestyle_front_04, R.drawable.freestyle_front_05,
            R.drawable.freestyle_front_06, R.drawable.freestyle_front_07, R.drawable.freestyle_front_08};
    // PipCamera: frame art and the matching cut-out masks.
    public static Integer[] frameOverlays = {R.drawable.pip_frame_01, R.drawable.pip_frame_02,
            R.drawable.pip_frame_03, R.drawable.pip_frame_04, R.drawable.pip_frame_05, R.drawable.pip_frame_06,
            R.drawable.pip_frame_07, R.drawable.pip_frame_08, R.drawable.pip_frame_09, R.drawable.pip_frame_10,
            R.drawable.pip_frame_11, R.drawable.pip_frame_12, R.drawable.pip_frame_13, R.drawable.pip_frame_14,
            R.drawable.pip_frame_15, R.drawable.pip_frame_16, R.drawable.pip_frame_17, R.drawable.pip_frame_18,
            R.drawable.pip_frame_19, R.drawable.pip_frame_20, R.drawable.pip_frame_21, R.drawable.pip_frame_22,
            R.drawable.pip_frame_23};
    /**
     * Index i here is the mask for frameOverlays[i]; both hold 23 entries, so an entry added to
     * one must be added to the other at the same place.
     */
    public static Integer[] frameMasks = {R.drawable.pip_frame_mask_01, R.drawable.pip_frame_mask_02,
            R.drawable.pip_frame_mask_03, R.drawable.pip_frame_mask_04, R.drawable.pip_frame_mask_05,
            R.drawable.pip_frame_mask_06, R.drawable.pip_frame_mask_07, R.drawable.pip_frame_mask_08,
            R.drawable.pip_frame_mask_09, R.drawable.pip_frame_mask_10, R.drawable.pip_frame_mask_11,
            R.drawable.pip_frame_mask_12, R.drawable.pip_frame_mask_13, R.drawable.pip_frame_mask_14,
            R.drawable.pip_frame_mask_15, R.drawable.pip_frame_mask_16, R.drawable.pip_frame_mask_17,
            R.drawable.pip_frame_mask_18, R.drawable.pip_frame_mask_19, R.drawable.pip_frame_mask_20,
            R.drawable.pip_frame_mask_21, R.drawable.pip_frame_mask_22, R.drawable.pip_frame_mask_23};
    public static Integer[] shapeImages = {R.drawable.pip_shape_01, R.drawable.pip_shape_02,
            R.drawable.pip_shape_03, R.drawable.pip_shape_04, R.drawable.pip_shape_05, R.drawable.pip_shape_06,
            R.drawable.pip_shape_07, R.drawable.pip_shape_08, R.drawable.pip_shape_09, R.drawable.pip_shape_10,
            R.drawable.pip_shape_11, R.drawable.pip_shape_12, R.drawable.pip_shape_13, R.drawable.pip_shape_14,
            R.drawable.pip_shape_15, R.drawable.pip_shape_16, R.drawable.pip_shape_17, R.drawable.pip_shape_18,
            R.drawable.pip_shape_19, R.drawable.pip_shape_20, R.drawable.pip_shape_21};
    /**
     * Paired with shapeImages by index in the same way, 21 entries each.
     */
    public static Integer[] shapeMasks = {R.drawable.pip_shape_mask_01, R.drawable.pip_shape_mask_02,
            R.drawable.pip_shape_mask_03, R.drawable.pip_shape_mask_04, R.drawable.pip_shape_mask_05,
            R.drawable.pip_shape_mask_06, R.drawable.pip_shape_mask_07, R.drawable.pip_shape_mask_08,
            R.drawable.pip_shape_mask_09, R.drawable.pip_shape_mask_10, R.drawable.pip_shape_mask_11,
            R.drawable.pip_shape_mask_12, R.drawable.pip_shape_mask_13, R.drawable.pip_shape_mask_14,
            R.drawable.pip_shape_mask_15, R.drawable.pip_shape_mask_16, R.drawable.pip_shape_mask_17,
            R.drawable.pip_shape_mask_18, R.drawable.pip_shape_mask_19, R.drawable.pip_shape_mask_20,
            R.drawable.pip_shape_mask_21};
    // Thumbnails of the PipCamera frames: the frame art itself.
    public static Integer[] sampleImages = frameOverlays;
    /**
     * Like sampleImages, this shares the array object instead of copying it, so writing an element
     * through one name changes the other.
     */
    public static Integer[] shapeSampleImages = shapeImages;
    // [0] is the colour of the gallery tile, [1..11] background patterns.
    public static Integer[] patternColors = {Color.LTGRAY, R.drawable.pattern_01, R.drawable.pattern_02,
            R.drawable.pattern_03, R.drawable.pattern_04, R.drawable.pattern_05, R.drawable.pattern_06,
            R.drawable.pattern_07, R.drawable.pattern_08, R.drawable.pattern_09, R.drawable.pattern_10,
            R.drawable.pattern_11};
    public static Integer[] stickerImages = {R.drawable.sticker_01, R.drawable.sticker_02, R.drawable.sticker_03,
            R.drawable.sticker_04, R.drawable.sticker_05, R.drawable.sticker_06, R.drawable.sticker_07,
            R.drawable.sticker_08, R.drawable.sticker_09, R.drawable.sticker_10, R.drawable.sticker_11,
            R.drawable.sticker_12};
    // Fonts of the text dialog; positions 0 and 1 are built-in typefaces (see FontAdapter).
    public static Integer[] fontResources = {0, 0, R.font.text_serif, R.font.text_mono, R.font.text_bold,
            R.font.text_condensed};
    /**
     * The swatches of the text dialog follow the order of this array.
     */
    public static int[] textColors = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};

    /**
     * Loaded once from the first context passed and reused after that.
     */
    private static Typeface headingFont;

    public static void showNativeAd(boolean save, boolean refresh, Activity activity, FrameLayout frameLayout, boolean retry) {
        // The ads stand-in serves no native ad: the placeholder stays empty.
    }

    public static long getAvailableMemoryMb() {
        Runtime runtime = Runtime.getRuntime();
        // Headroom the heap can still grow into: the maximum heap minus what is in use, floored to
        // whole MB; e.g. a 256 MB maximum with 100 MB total and 20 MB free leaves 256 - 80 = 176.
        return (runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())) / (1024 * 1024);
    }

    public static Bitmap createBitmapSafe(int w, int h) {
        try {
            // Returns null when the pixels do not fit in memory, so callers must check the result
            // before drawing into it.
            return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // Only asks for a collection; nothing is retried here.
            System.gc();
            return null;
        }
    }

    public static Bitmap createScreenBitmap(Bitmap bitmap, Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Fits the bitmap inside the screen, growing or shrinking it: on a 1080x1920 screen,
        // 2160x1440 scales by 0.5 to 1080x720, and 540x360 scales by 2 to the same size.
        float scale = Math.min((float) dm.widthPixels / bitmap.getWidth(), (float) dm.heightPixels / bitmap.getHeight());
        // Math.max keeps both sides at least 1 px, which createScaledBitmap requires.
        return scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    public static int calculateMaxSide() {
        // E.g. a 256 MiB heap gives 268435456 / 32 = 8388608 pixels, whose square root 2896 is
        // capped to 2048; a 64 MiB heap gives 1448.
        long maxPixels = Runtime.getRuntime().maxMemory() / 4 / 8;
        return (int) Math.min(2048, Math.sqrt(maxPixels));
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        // filter true smooths the result with bilinear sampling.
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Bitmap cropToSquare(Bitmap bitmap) {
        return MainScreen.cropToSquare(bitmap);
    }

    public static Bitmap blurBitmap(Bitmap bitmap) {
        // A radius of 20 becomes a box radius of 5 on the quarter-size copy.
        return blurBitmapScaled(bitmap, 20);
    }

    /** Blurs a quarter-size copy by radius and scales it back to the size of the source; radius 0 gives a copy. */
    public static Bitmap blurBitmapScaled(Bitmap bitmap, float radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (radius <= 0) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Working at quarter size cuts the work roughly sixteenfold: 1000x800 is blurred as
        // 250x200, and sides under 4 px become 1.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / 4), Math.max(1, h / 4), true);
        // The radius shrinks with the image and is kept at least 1, so any positive radius blurs:
        // a radius of 1 rounds 0.25 to 0, which is raised to 1.
        int r = Math.max(1, Math.round(radius / 4));
        int sw = small.getWidth(), sh = small.getHeight();
        int[] pix = new int[sw * sh];
        small.getPixels(pix, 0, sw, 0, 0, sw, sh);
        boxBlur(pix, sw, sh, r, 1, sw);
        boxBlur(pix, sh, sw, r, sw, 1);
        small = Bitmap.createBitmap(pix, sw, sh, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }

    // One box-blur pass along lines of length n (step), count lines (lineStep apart).
    private static void boxBlur(int[] pix, int n, int count, int r, int step, int lineStep) {
        // Each line is copied out first so every average reads original values, not ones this pass
        // has already replaced.
        int[] line = new int[n];
        for (int l = 0; l < count; l++) {
            int base = l * lineStep;
            for (int i = 0; i < n; i++) {
                line[i] = pix[base + i * step];
            }
            for (int i = 0; i < n; i++) {
                int a = 0, rr = 0, g = 0, b = 0, c = 0;
                // The window is clipped at the ends and c counts the pixels actually summed: with
                // r of 5, pixel 0 averages pixels 0 to 5, so c is 6.
                for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++) {
                    int p = line[k];
                    // >>> keeps alpha unsigned; the other channels are masked to 0..255.
                    a += p >>> 24; rr += (p >> 16) & 255; g += (p >> 8) & 255; b += p & 255; c++;
                }
                // Integer division floors each channel.
                pix[base + i * step] = (a / c) << 24 | (rr / c) << 16 | (g / c) << 8 | (b / c);
            }
        }
    }

    public static Bitmap resizeKeepAspect(Bitmap bitmap, int maxSide) {
        // Scales the longer side to maxSide, up or down: 4000x3000 with a maxSide of 1000 gives a
        // scale of 0.25 and 1000x750.
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    public static Animation loadGrowAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.popup_show);
    }

    public static Animation loadPopupHideAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.popup_hide);
    }

    public static Typeface loadHeadingFont(Context context) {
        if (headingFont == null) {
            headingFont = Typeface.createFromAsset(context.getAssets(), "fonts/fon.otf");
        }
        return headingFont;
    }

    public static Typeface getHeadingTypeface(Context context) {
        return loadHeadingFont(context);
    }

    /** Hides the handles of every sticker, text item and photo sticker in the layer. */
    public static void hideAllControls(ViewGroup layer) {
        // Only direct children are visited; views of other types are left as they are.
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            if (child instanceof ControlsView) {
                ((ControlsView) child).setBorderHidden(true);
                ((ControlsView) child).setControlItemsHidden(true);
            } else if (child instanceof StickerView) {
                ((StickerView) child).hideControls();
            }
        }
    }

    /**
     * Text dialog: type a text, pick a font and a colour; OK adds a text item to the layer.
     * showControls: whether the new item shows its handles; color: the starting text colour. maxWidth
     * is not used (1000 in some editors, 0 or 1 in others): the item takes its text's width.
     */
    public static void showTextDialog(final boolean showControls, final Activity activity, final Typeface typeface,
                                      int maxWidth, final RelativeLayout layer, int color) {
        View view = activity.getLayoutInflater().inflate(R.layout.text_dialog, null);
        final EditText input = view.findViewById(R.id.text_input);
        final Spinner fonts = view.findViewById(R.id.font_spinner);
        fonts.setAdapter(new FontAdapter(activity, fontResources, activity.getResources().getStringArray(R.array.font_labels)));
        // A one-element array, so the swatch and OK lambdas can change the colour while the
        // variable itself stays final. A colour of 0 starts as white, and since 0 is also
        // transparent, transparent cannot be the start colour.
        final int[] chosen = {color == 0 ? Color.WHITE : color};
        LinearLayout colorRow = view.findViewById(R.id.color_row);
        for (final int c : textColors) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(c);
            // Squares of 36 dp; the margins of 4 are raw pixels.
            int size = (int) (36 * activity.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(4, 4, 4, 4);
            swatch.setOnClickListener(v -> {
                chosen[0] = c;
                input.setTextColor(c);
            });
            colorRow.addView(swatch, lp);
        }
        // Shows the start colour in the input before any swatch is tapped.
        input.setTextColor(chosen[0]);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tools_add_text)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString();
                    // Blank or spaces-only text closes the dialog without adding anything.
                    if (text.trim().length() == 0) {
                        return;
                    }
                    int pos = fonts.getSelectedItemPosition();
                    Typeface face;
                    // Positions 0 and 1 are built-in faces, so the 0 placeholders in fontResources
                    // never reach getFont.
                    if (pos == 0) {
                        face = typeface != null ? typeface : Typeface.create("sans-serif-medium", Typeface.NORMAL);
                    } else if (pos == 1) {
                        face = Typeface.create("italic", Typeface.BOLD_ITALIC);
                    } else {
                        face = ResourcesCompat.getFont(activity, fontResources[pos]);
                    }
                    // Runs before the new item is added, so the new item is not hidden and only it
                    // can show handles.
                    hideAllControls(layer);
                    ControlItemView item = new ControlItemView(activity, text, face, chosen[0]);
                    layer.addView(item);
                    item.setBorderHidden(!showControls);
                    item.setControlItemsHidden(!showControls);
                })
                .show();
    }

    /** Sticker grid; a tap adds that sticker to the layer. */
    public static void showStickerDialog(final Activity activity, final RelativeLayout layer) {
        GridView grid = new GridView(activity);
        grid.setNumColumns(4);
        grid.setAdapter(new StickerAdapter(activity, stickerImages));
        // Created but not yet shown, because the grid's click listener needs the dialog reference
        // to dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.tools_add_sticker)
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        grid.setOnItemClickListener((parent, v, position, id) -> {
            selectedStickerPosition = position;
            hideAllControls(layer);
            // Each tap decodes the sticker at full size; addView appends it, so it draws above the
            // existing children.
            layer.addView(new ControlsView(activity, BitmapFactory.decodeResource(activity.getResources(), stickerImages[position])));
            dialog.dismiss();
        });
        dialog.show();
    }

    public static void shareViewAsImage(View view, Activity activity) {
        // The view must be laid out, since a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        shareBitmap(bitmap, activity);
    }

    /** Writes the bitmap into the cache and offers it to other apps. */
    public static void shareBitmap(Bitmap bitmap, Activity activity) {
        // Always the same cache file, so each share overwrites the last one.
        File file = new File(activity.getCacheDir(), "share.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 drops any transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the stack trace is printed and nothing is shared.
            return;
        }
        // The authority, the package name plus ".provider", must match the FileProvider the app
        // declares; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.tools_share_via)));
    }

    public static void requestCameraPermission(Activity activity, int code) {
        // The result arrives in the activity's onRequestPermissionsResult with this code.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, code);
    }

    /** The newest images in the MediaStore (the "Recent" folder); never null. */
    public static ArrayList<String> loadRecentImagePaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        // A null cursor is allowed in try-with-resources, and close is skipped for it.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // Newest first by date added, stopping at 100 paths; entries with no path or no file
            // on disk are skipped and do not count.
            while (cursor != null && cursor.moveToNext() && paths.size() < 100) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure, such as a missing read permission, ends the scan and returns
            // what was gathered so far, possibly nothing.
            e.printStackTrace();
        }
        return paths;
    }

    public static void showInfoDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tools_info_title)
                .setMessage(R.string.tools_grid_info)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void onTileAdded() {
        getAvailableMemoryMb();
    }
}
