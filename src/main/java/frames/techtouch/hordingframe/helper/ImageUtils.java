/*
 * Static helpers shared by the app's screens: loading a banner into a container, asking to save a
 * bitmap or a rendered view as a JPEG in the album folder, listing image or video files in a
 * folder by extension, and small bitmap and animation helpers. A save runs in this order: the
 * dialog, rendering of the area if no bitmap was given, the file write, then a media scan so the
 * gallery picks up the file. lastBitmap and photosLocked are plain shared state, and nothing in
 * this class writes them.
 */
package frames.techtouch.hordingframe.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import frames.techtouch.hordingframe.MainScreen;
import frames.techtouch.hordingframe.R;

/**
 * Statics for banners, saving into the album, listing image and video files and small bitmap
 * helpers.
 */
public class ImageUtils {
    // The photo handed to FingerBlur.
    public static Bitmap lastBitmap;
    // BlendCollage's lock: true while the photos are locked in place.
    public static boolean photosLocked;
    /**
     * Eight colours in a fixed order, so code that indexes into it must stay within 0..7.
     */
    public static int[] colorPalette = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.BLACK};

    /**
     * The unit id is set before the view is attached and loaded. The container is emptied first,
     * so repeated calls leave only this banner in it.
     */
    public static void loadBannerAd(Activity activity, Context context, AdView adView, FrameLayout container) {
        adView.setAdUnitId(HoardingUtils.bannerAdUnitId);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Asks to save; on yes writes bitmap, or else the area with the layer's handles hidden, into
     * the album as a JPEG.
     */
    public static void showSaveOptionsDialog(final Activity activity, final RelativeLayout layer, final FrameLayout area, final Bitmap bitmap) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.tools_save_question)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.tools_save, (dialog, which) -> {
                    // A non-null bitmap is saved as it is; the area is rendered only when none was
                    // given.
                    Bitmap image = bitmap;
                    if (image == null) {
                        // Handles are hidden before drawing so they stay out of the saved image,
                        // and nothing here shows them again.
                        HoardingUtils.hideAllControls(layer);
                        // The capture uses the area's current laid-out size, so an area with zero
                        // width or height makes createBitmap throw.
                        image = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
                        area.draw(new Canvas(image));
                    }
                    // saveToAlbum returns null only when the write fails, and that picks the
                    // failure toast.
                    File file = saveToAlbum(activity, image);
                    Toast.makeText(activity, file != null ? R.string.tools_saved : R.string.tools_save_failed, Toast.LENGTH_SHORT).show();
                })
                .show();
    }

    /** Writes the bitmap into the album folder and scans it; returns the file or null. */
    private static File saveToAlbum(Context context, Bitmap bitmap) {
        // The result of mkdirs is ignored: if the folder can't be made, opening the stream fails
        // and the method returns null.
        File dir = new File(HoardingUtils.externalDcimPath, HoardingUtils.albumFolderName);
        dir.mkdirs();
        // Names come from the current millisecond time, so two saves in the same millisecond would
        // share a name.
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 100 is the highest JPEG quality. The result of compress is not checked, so only an
            // IOException counts as failure.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The scan runs after try-with-resources has closed the stream, so the scanner reads a
        // complete file. With no callback given, the caller doesn't wait for the scan.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file;
    }

    /**
     * Returns the absolute paths of regular files whose lower-cased name ends in one of these
     * extensions.
     */
    public static ArrayList<String> listImageFiles(String dir) {
        return listFiles(dir, "jpg", "jpeg", "png", "webp", "gif", "bmp");
    }

    public static List<String> listVideoFiles(String dir) {
        return listFiles(dir, "mp4", "3gp", "mkv", "webm");
    }

    private static ArrayList<String> listFiles(String dir, String... extensions) {
        ArrayList<String> paths = new ArrayList<String>();
        // listFiles returns null for a missing, unreadable or non-directory path, and that becomes
        // an empty list. Its order is not guaranteed.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return paths;
        }
        for (File file : files) {
            // Locale.US keeps lower-casing the same whatever the device language, so Photo.JPG
            // matches jpg.
            String name = file.getName().toLowerCase(Locale.US);
            for (String ext : extensions) {
                // The dot is part of the match, so a file named just "jpg" is skipped. break stops
                // checking the other extensions once one matches.
                if (file.isFile() && name.endsWith("." + ext)) {
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
        return paths;
    }

    public static Bitmap cropToSquare(Bitmap bitmap) {
        return MainScreen.cropToSquare(bitmap);
    }

    /** A copy with a border of px pixels in color around it; recycle frees the source. */
    public static Bitmap addBorder(Bitmap bitmap, int px, int color, boolean recycle) {
        // For example, a 100x80 bitmap with px 5 gives 110x90. The source is drawn at (px, px)
        // over a full fill of color, which leaves a frame px wide.
        Bitmap bordered = Bitmap.createBitmap(bitmap.getWidth() + 2 * px, bitmap.getHeight() + 2 * px, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bordered);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, px, px, null);
        // The source is recycled only after it has been drawn, and the caller must not use it
        // afterwards.
        if (recycle) {
            bitmap.recycle();
        }
        return bordered;
    }

    /**
     * Fades between full and 0.8 opacity every 300 ms, reversing forever until the view's
     * animation is cleared or replaced.
     */
    public static void blinkAnimation(View view) {
        // The same pulse GridFolders_VideoMakers builds inline for its next arrow.
        Animation blink = new AlphaAnimation(1f, 0.8f);
        blink.setDuration(300);
        blink.setInterpolator(new LinearInterpolator());
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        view.startAnimation(blink);
    }
}
