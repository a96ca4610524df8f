/*
 * Starts the app the way a launcher does, by resolving the package's launch intent and building
 * that activity. It then checks the hoarding label and its text view and writes a PNG of the drawn
 * decor view to target/screen.png under the working directory for inspection.
 */
package frames.techtouch.hordingframe;

import static frames.techtouch.hordingframe.TestSupport.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as a user opens it (the manifest's launcher activity) and writes the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's application class has to be HoardingApplication, as the other tests rely
        // on HoardingApplication.getInstance().
        assertTrue(context instanceof HoardingApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName returns Class<?>, so the cast to an Activity class is unchecked; the
        // annotation above covers it.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals("Hording", ((TextView) activity.findViewById(R.id.hoard)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hoardtext).getVisibility());

        Bitmap screen = draw(activity.getWindow().getDecorView());
        File out = new File("target/screen.png").getAbsoluteFile();
        // Creates target first, so the write also works on a fresh checkout.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out);
    }
}
