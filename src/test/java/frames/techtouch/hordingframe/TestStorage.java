package frames.techtouch.hordingframe;

import android.os.Environment;

import androidx.core.content.FileProvider;

import frames.techtouch.hordingframe.helper.HoardingUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Every Robolectric test has storage folders of its own, while the app keeps the album path and
 * FileProvider its roots in statics that are set once per process: point them at this test's folders.
 */
final class TestStorage {
    static void reset() throws Exception {
        HoardingUtils.externalDcimPath = new File(Environment.getExternalStorageDirectory(), "DCIM").getPath();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
