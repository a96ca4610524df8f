/*
 * A timer task that checks, on each tick, whether the application's media scan has both started
 * and finished. It does this by posting a check to MainScreen's UI thread. When the scan is done,
 * it hides the progress dialog, cancels its own timer, and opens GalleryImages with request code
 * 1. It also stores from as the screen's mode so onActivityResult can route the picked image. Only
 * the pipcam and insta features show an ad here.
 */
package frames.techtouch.hordingframe;

import android.content.Intent;

import java.util.Timer;
import java.util.TimerTask;

// Waits for the media scan to finish before opening the gallery picker
class ScreenPollTask extends TimerTask 
{
	final MainScreen screen;
    /**
     * The task cancels this timer itself once it has opened the picker.
     */
    final Timer timer;
    final String from;

    ScreenPollTask(MainScreen screen, Timer timer, String from)
    {
        this.screen=screen;
        this.timer=timer;
        this.from = from;
    }
    @Override
    public void run() 
    {

    	screen.runOnUiThread(new Runnable() {
    		@Override
           public void run() {

    			if(HoardingApplication.getInstance().scanStarted && HoardingApplication.getInstance().scanFinished)
	    		{
	    			screen.showProgress(0);
	    			timer.cancel();
	    			Intent intent = new Intent(screen, GalleryImages.class);
	    			screen.startActivityForResult(intent, 1);
	                // Writes into MainScreen's package-visible field, which that screen saves and
	                // reads back.
	                screen.mode = from;
	                if(from.equals("pipcam") || from.equals("insta"))
	                	BaseAdActivity.showAdIfLoaded();
	    		}    			
                    
    		 }
           });
    	
    	
    	}
    
}
