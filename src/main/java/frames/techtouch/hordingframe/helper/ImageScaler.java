/*
 * Holds process-wide static state alongside image-loading helpers. Static initializers fill the
 * drawable-id arrays, the frame, shape and pattern lists and a colour palette, and start several
 * indices at -1; the other fields are plain public statics. scaleAndSaveSmall and
 * scaleAndSaveLarge share one pipeline. getRealPathFromURI turns a URI string into a file path, a
 * bounds-only decode gives the source size, dpToPixels sizes a fitting box, and
 * calculateSampleSize picks a subsample. The decoded image is then redrawn onto a target-sized
 * bitmap, rotated by its EXIF orientation, and written as a JPEG to a path from newImagePath.
 */
package frames.techtouch.hordingframe.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.extra.PosterSlot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageScaler {

    /**
     * All these fields are static, so their values last for the life of the process and every
     * caller sees the same ones; only folderIndex and lastIndex get a value here, and the rest
     * default or are set in the static blocks.
     */
    public static int folderIndex = 0;
    public static int collageIndex;
    public static int colorIndex;
    public static int cropIndex;
    public static String currentPath;
    public static int[] eightImageIds;
    public static FrameLayout frameContainer;
    public static List<PosterSlot> frameItems;
    public static Integer[] frameDrawableIds;
    public static int frameIndex;
    public static Integer[] filteredShapeDrawableIds;
    public static int[] fiveImageIds;
    public static int[] fourImageIds;
    public static boolean hasSelection;
    public static boolean isLocked;
    public static boolean isPreviewing;
    public static boolean isReady;
    public static boolean isSaving;
    public static int lastIndex = 0;
    public static int layoutIndex;
    public static View layoutView;
    public static int[] nineImageIds;
    public static Integer[] patternPalette;
    public static Integer[] previewPatternIds;
    public static int patternIndex;
    public static int pageIndex;
    public static int selectedIndex;
    public static int[] sevenImageIds;
    public static int[] singleImageIds;
    public static int[] sixImageIds;

    public static int[] threeImageIds;
    public static int[] twoImageIds;

    /**
     * Expects options filled by a decode with inJustDecodeBounds set, since it reads outWidth and
     * outHeight. It starts at 1, takes the smaller rounded side ratio when the source exceeds the
     * request, then raises the value until the subsampled pixel count is at most twice the
     * requested count. For a 4000x3000 source and a 600x450 request, both ratios round 6.67 to 7;
     * 12,000,000 / 49 is about 244,898, under the 540,000 cap, so 7 is returned.
     */
    public static int calculateSampleSize(BitmapFactory.Options options,int requestedWidth,int requestedHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;

        if (height > requestedHeight || width > requestedWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / requestedHeight);
            final int widthRatio = Math.round((float) width / requestedWidth);

// Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into memory. So we need to
        // surpass the sampleSize calculated above (based on either height
        // or width) until we find a good fit.

        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalRequestedPixelsCap = requestedWidth * requestedHeight * 2;

        // Divides by sampleSize squared because subsampling shrinks both sides. For a 1200x400
        // panorama and a 100x100 request, the ratios are 4 and 12, so the start is 4; 480,000 / 16
        // = 30,000 exceeds the 20,000 cap, and the loop stops at 5 with 19,200.
        while (totalPixels / (sampleSize * sampleSize) > totalRequestedPixelsCap) {
            sampleSize++;
        }

        return sampleSize;
    }

    /**
     * Fits the image into a 300x400 dp box, keeping its aspect ratio and never enlarging, then
     * saves it as a quality-90 JPEG and returns the saved bitmap; an image already inside the box
     * keeps its own size.
     */
    public static Bitmap scaleAndSaveSmall(String uri, Context context) {
        String realPath = getRealPathFromURI(uri, context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode returns no pixels and only fills outWidth and
        // outHeight, so the size is known before any pixel memory is used.
        options.inJustDecodeBounds = true;
        Bitmap unscaledBitmap = BitmapFactory.decodeFile(realPath, options);
        int sourceHeight = options.outHeight;
        int sourceWidth = options.outWidth;
        float boxHeight = dpToPixels(400, context);
        float boxWidth = dpToPixels(300, context);
        int width = sourceWidth;
        int height = sourceHeight;
        float sourceRatio = (float) sourceWidth / sourceHeight;
        float boxRatio = boxWidth / boxHeight;
        // sourceRatio is the source width over height and boxRatio is the box's 0.75. With an xdpi
        // of 320 the box is 600x800 px. A 4000x3000 source is wider than 0.75, so width pins to 600
        // and height becomes 600 / 4000 * 3000 = 450.
        if (sourceHeight > boxHeight || sourceWidth > boxWidth) {
            // A source narrower than 0.75 pins the height instead: 2000x4000 at xdpi 320 gives
            // height 800 and width 800 / 4000 * 2000 = 400. An exact 0.75 ratio takes the box size
            // directly.
            if (sourceRatio < boxRatio) {
                width = (int) ((boxHeight / sourceHeight) * sourceWidth);
                height = (int) boxHeight;
            } else if (sourceRatio > boxRatio) {
                width = (int) boxWidth;
                height = (int) ((boxWidth / sourceWidth) * sourceHeight);
            } else {
                width = (int) boxWidth;
                height = (int) boxHeight;
            }
        }
        // The fitted target size, not the box, is passed, so the subsample suits the size actually
        // drawn.
        options.inSampleSize = calculateSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // inPurgeable and inInputShareable are deprecated flags that newer platform versions
        // ignore; inTempStorage gives the decoder a 16 KB scratch buffer.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        Bitmap bitmap = null;
        try {
            unscaledBitmap = BitmapFactory.decodeFile(realPath, options);
            // ARGB_8888 uses four bytes per pixel, so a 600x450 target takes 1,080,000 bytes.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // After the second decode, outWidth and outHeight hold the decoded, subsampled size, so
        // these factors map that size onto the target; a decoded 1000x750 image drawn at 600x450
        // gets 0.6 on both axes.
        float scaleX = (float) width / options.outWidth;
        float scaleY = (float) height / options.outHeight;
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, centerX, centerY);
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(matrix);
        // Drawing the decoded image centred on the scale pivot lands it exactly on the target.
        // With 1000x750 decoded and centre (300, 225), the left edge -200 maps to 300 + 0.6 *
        // (-500) = 0 and the right edge 800 maps to 600. The halves use integer division, so an
        // odd decoded width shifts the image by half a source pixel.
        canvas.drawBitmap(unscaledBitmap, centerX - unscaledBitmap.getWidth() / 2, centerY - unscaledBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            // A missing tag reads as ORIENTATION_UNDEFINED and leaves the image unrotated. Rotation
            // happens after scaling, so a 90 or 270 degree turn swaps the saved size: 600x450
            // becomes 450x600.
            int orientation = new ExifInterface(realPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix rotation = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation.postRotate(90.0f);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation.postRotate(180.0f);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation.postRotate(270.0f);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // Builds a new bitmap through the rotation matrix with filtering on; when no rotation
            // was set, the matrix is the identity and the size stays the same.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file is written after rotation, so the saved JPEG matches the returned bitmap; a
        // failed write is only printed, and the bitmap is still returned.
        String newImagePath = newImagePath();
        try (FileOutputStream out = new FileOutputStream(newImagePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same pipeline as scaleAndSaveSmall, with a 612x816 dp box (the same 0.75 ratio) and JPEG
     * quality 80; at xdpi 320 the box is 1224x1632 px, so a 4000x3000 source becomes 1224x918
     * before rotation.
     */
    public static Bitmap scaleAndSaveLarge(String uri, Context context) {
        String realPath = getRealPathFromURI(uri, context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap unscaledBitmap = BitmapFactory.decodeFile(realPath, options);
        int sourceHeight = options.outHeight;
        int sourceWidth = options.outWidth;
        float boxHeight = dpToPixels(816, context);
        float boxWidth = dpToPixels(612, context);
        int width = sourceWidth;
        int height = sourceHeight;
        float sourceRatio = (float) sourceWidth / sourceHeight;
        float boxRatio = boxWidth / boxHeight;
        if (sourceHeight > boxHeight || sourceWidth > boxWidth) {
            if (sourceRatio < boxRatio) {
                width = (int) ((boxHeight / sourceHeight) * sourceWidth);
                height = (int) boxHeight;
            } else if (sourceRatio > boxRatio) {
                width = (int) boxWidth;
                height = (int) ((boxWidth / sourceWidth) * sourceHeight);
            } else {
                width = (int) boxWidth;
                height = (int) boxHeight;
            }
        }
        options.inSampleSize = calculateSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        Bitmap bitmap = null;
        try {
            unscaledBitmap = BitmapFactory.decodeFile(realPath, options);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        float scaleX = (float) width / options.outWidth;
        float scaleY = (float) height / options.outHeight;
        float centerX = width / 2.0f;
        float centerY = height / 2.0f;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, centerX, centerY);
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(unscaledBitmap, centerX - unscaledBitmap.getWidth() / 2, centerY - unscaledBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            int orientation = new ExifInterface(realPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix rotation = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation.postRotate(90.0f);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation.postRotate(180.0f);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation.postRotate(270.0f);
                Log.d("EXIF", "Exif: " + orientation);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String newImagePath = newImagePath();
        try (FileOutputStream out = new FileOutputStream(newImagePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    static {
        // Static initializers run in textual order when the class is first used, so this block and
        // the later one both finish before any outside code reads these fields.
        eightImageIds = new int[]{R.drawable.im13, R.drawable.im15, R.drawable.im18, R.drawable.im19};
        nineImageIds = new int[]{R.drawable.im20};

    }

    /**
     * Queries the content resolver with the parsed URI and reads the DATA column of the first row
     * only; when the query gives a null cursor, the URI's own path component is returned instead.
     */
    public static String getRealPathFromURI(String uriString, Context context) {
        Uri uri = Uri.parse(uriString);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        cursor.close();
        return path;
    }

    /**
     * Uses the screen's physical horizontal dpi over the 160 baseline rather than the density
     * bucket: 300 dp at xdpi 320 gives 600 px, and at xdpi 401.5 gives round(752.8) = 753.
     */
    static int dpToPixels(int dp, Context context) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / 160.0f));
    }

    /**
     * Builds a path under the external storage root in MyFolder/Images, creating the folders on
     * first use, named by the current time in milliseconds; two calls in the same millisecond
     * return the same path, and the later write replaces the earlier file.
     */
    public static String newImagePath() {
        File folder = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    public static int shapeIndex;
    public static int visitingIndex;
    public static Integer[] shapeDrawableIds;


  static{
      // The first 18 entries are colour ints parsed from hex, and the last 7 are drawable ids in
      // the same order as previewPatternIds, so palette index 18 + i matches previewPatternIds[i];
      // nothing in the array marks which kind an entry is.
      patternPalette = new Integer[]{Color.parseColor("#FFFFFF"), Color.parseColor("#FF0000"), Color.parseColor("#FF6347"), Color.parseColor("#FFFF00"), Color.parseColor("#228B22"), Color.parseColor("#ADFF2F"), Color.parseColor("#00FFFF"), Color.parseColor("#20B2AA"), Color.parseColor("#87CEFA"), Color.parseColor("#1E90FF"), Color.parseColor("#7B68EE"), Color.parseColor("#EE82EE"), Color.parseColor("#8A2BE2"), Color.parseColor("#FF1493"), Color.parseColor("#2F4F4F"), Color.parseColor("#F0FFF0"), Color.parseColor("#B0E0E6"), Color.parseColor("#0795d9"), R.drawable.pat3, R.drawable.pat4, R.drawable.pat6, R.drawable.pat7, R.drawable.pat8, R.drawable.pat10, R.drawable.pat11};
      // These four indices start at -1, which is not a valid position in any array, while the
      // other int fields left unset default to 0.
      frameIndex = -1;
        shapeIndex = -1;
        layoutIndex = -1;
        selectedIndex = -1;
        previewPatternIds = new Integer[]{R.drawable.pat3, R.drawable.pat4, R.drawable.pat6, R.drawable.pat7, R.drawable.pat8, R.drawable.pat10, R.drawable.pat11};
        frameDrawableIds = new Integer[]{R.drawable.s_frame_15, R.drawable.effect_front5, R.drawable.s_frame_16, R.drawable.effect_front9, R.drawable.effect_front10, R.drawable.sframe11, R.drawable.s_frame_4, R.drawable.s_frame_3, R.drawable.s_frame_6, R.drawable.s_frame_7, R.drawable.s_frame14png, R.drawable.s_frame_9, R.drawable.s_frame_12};
        shapeDrawableIds = new Integer[]{R.drawable.sh1, R.drawable.random, R.drawable.sh2, R.drawable.sh3, R.drawable.sh4, R.drawable.sh5, R.drawable.sh6, R.drawable.sh7, R.drawable.sh8, R.drawable.sh9, R.drawable.sh10, R.drawable.sh11, R.drawable.sh12, R.drawable.sh13, R.drawable.sh14, R.drawable.sh15, R.drawable.sh16};
        // Drops random and sh6 from shapeDrawableIds, leaving 15 of its 17 entries, so the two
        // arrays agree only at position 0: index 1 is random in one and sh2 in the other.
        filteredShapeDrawableIds = new Integer[]{R.drawable.sh1,  R.drawable.sh2, R.drawable.sh3, R.drawable.sh4, R.drawable.sh5,  R.drawable.sh7, R.drawable.sh8, R.drawable.sh9, R.drawable.sh10, R.drawable.sh11, R.drawable.sh12, R.drawable.sh13, R.drawable.sh14, R.drawable.sh15, R.drawable.sh16};
        // Starts empty; nothing in this class adds to it.
        frameItems = new ArrayList<>();

        // Lengths differ, so an index valid in one array may overrun another: three has 19
        // entries, two 10, four 11, five 16, six 10, seven 8 and single 1, while eight and nine,
        // set in the first block, have 4 and 1.
        threeImageIds = new int[]{R.drawable.im4, R.drawable.im5, R.drawable.im7, R.drawable.im9, R.drawable.im10, R.drawable.im11, R.drawable.im38, R.drawable.im39, R.drawable.im40, R.drawable.im41, R.drawable.im42, R.drawable.im43, R.drawable.collage_3_8, R.drawable.collage_3_13, R.drawable.collage_3_3, R.drawable.collage_3_4, R.drawable.collage_3_1, R.drawable.collage_3_6, R.drawable.collage_3_10};
        singleImageIds = new int[]{R.drawable.im1};
        fourImageIds = new int[]{R.drawable.im6, R.drawable.im21, R.drawable.im22, R.drawable.im23, R.drawable.im44, R.drawable.im45, R.drawable.im46, R.drawable.im47, R.drawable.im48, R.drawable.im49, R.drawable.im50};
        fiveImageIds = new int[]{R.drawable.im17, R.drawable.im24, R.drawable.im28, R.drawable.im29, R.drawable.im30, R.drawable.im31, R.drawable.im32, R.drawable.im33, R.drawable.im34, R.drawable.im35, R.drawable.im36, R.drawable.im37, R.drawable.collage_5_3, R.drawable.collage_5_5, R.drawable.collage_5_7, R.drawable.collage_5_22};
        sixImageIds = new int[]{R.drawable.im8, R.drawable.im12, R.drawable.im25, R.drawable.im26, R.drawable.im27, R.drawable.collage_6_1, R.drawable.collage_6_2, R.drawable.collage_6_3, R.drawable.collage_6_5, R.drawable.collage_6_12};
        sevenImageIds = new int[]{R.drawable.im14, R.drawable.im16, R.drawable.im51, R.drawable.im52, R.drawable.im53, R.drawable.im54, R.drawable.im55, R.drawable.im56};
        twoImageIds = new int[]{R.drawable.im2, R.drawable.im3, R.drawable.collage_2_5, R.drawable.collage_2_6, R.drawable.collage_2_8, R.drawable.collage_2_13, R.drawable.collage_2_28, R.drawable.collage_2_17, R.drawable.collage_2_18, R.drawable.collage_2_19};

    }
}
