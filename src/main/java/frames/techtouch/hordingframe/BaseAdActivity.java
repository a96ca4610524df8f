/*
 * A base activity for the app's screens. It makes each screen full screen with no title bar and
 * sets up a progress dialog. It also keeps one interstitial ad in a static field that all
 * subclasses share. Each onCreate replaces that field with a new ad bound to the activity being
 * created, loads it, and reloads it after every close. As a result, the static showAdIfLoaded acts
 * on the ad of the most recently created screen. No ad exists until some subclass's onCreate has
 * run.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import frames.techtouch.hordingframe.helper.HoardingUtils;

public class BaseAdActivity extends AppCompatActivity implements HoardingApplication.TrimListener 
{
    private ProgressDialog progressDialog;
    /**
     * Static, so the most recent onCreate overwrites it. Code that reads it before any onCreate
     * gets null.
     */
    static InterstitialAd adInterstitial;
	@Override
    public void clearCache() 
	{
        // Forwards the application's trim callback to this activity as the most severe trim level.
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView. Subclasses call super.onCreate first and set their
		// layout afterwards, so the order holds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		
		adInterstitial = new InterstitialAd(this);
        // The ad unit id is read from a shared HoardingUtils field.
        adInterstitial.setAdUnitId(HoardingUtils.bannerAdUnitId);
        adInterstitial.setAdListener(new AdListener() {
            // Loads the next ad once this one is closed
            @SuppressLint("NewApi")
			@Override
            public void onAdClosed() {
            	loadAdRequest();
            }
        });
        // Starts the first load right away, so an ad may already be ready when a subclass calls
        // showAdIfLoaded.
        loadAdRequest();
        
        progressDialog = new ProgressDialog(this);  
        progressDialog.setMessage(getResources().getString(R.string.progress));
        progressDialog.setTitle(getResources().getString(R.string.wait));  
	}
	
	public static InterstitialAd getAdInterstitial(){
		return adInterstitial;
	}
	
	private void loadAdRequest(){
		AdRequest adRequest = new AdRequest.Builder().build();
		adInterstitial.loadAd(adRequest);
	}
	
	public static void showAdIfLoaded(){		
		// If the ad has not finished loading, nothing happens and no ad is shown.
		if(adInterstitial.isLoaded()){
			adInterstitial.show();
		}
	}
	
	// 1 shows the progress dialog, 0 hides it
	public void showProgress(int i)
	{
		if(i == 1)
		{
			if(!progressDialog.isShowing())
				progressDialog.show();
		}
		else if(i == 0)
		{
			if(progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
}
