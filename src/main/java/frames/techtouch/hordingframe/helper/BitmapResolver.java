/*
 * Turns a content URI into a decoded Bitmap. It uses ImageDecoder on API 28 (P) and later, and the
 * MediaStore getBitmap call on older versions. A null URI or an IOException on either path yields
 * null, so callers must check the result.
 */
package frames.techtouch.hordingframe.helper;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;

/**
 * BitmapResolver is a helper for finding  a bitmap representation for
 * a URI. It abstracts API 28+ ImageDecoder mechanism with as minimum
 * code as possible.
 */

public class BitmapResolver {
    /**
     * The version check runs on every call, so one entry point serves both older and newer
     * platforms.
     */
    public static Bitmap loadBitmap(ContentResolver contentResolver, Uri uri) {
        if ( uri == null ) {
            Log.i("BitmapResolver", "returning null because URI was null");
            return null;
        }

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ) {
            return decodeWithImageDecoder(contentResolver, uri);
        } else {
            return loadWithMediaStore(contentResolver, uri);
        }
    }

    /**
     * TargetApi only silences the lint check; the SDK_INT guard in loadBitmap is what keeps this
     * method off devices older than P.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private static Bitmap decodeWithImageDecoder(ContentResolver contentResolver, Uri uri) {
        Bitmap bitmap = null;
        try {
            ImageDecoder.Source inputSource = ImageDecoder.createSource(contentResolver, uri);
            bitmap = ImageDecoder.decodeBitmap(inputSource);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private static Bitmap loadWithMediaStore(ContentResolver contentResolver, Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
