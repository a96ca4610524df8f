/*
 * Shows the picture chosen earlier (read from HoardingApplication.imageUri) so the user can trace
 * a cut-out shape with a finger, then crops it and opens EraserActivity. onCreate scales the image
 * down, widens it to the screen with resizeBitmap and hosts it in a CropView sized to that bitmap.
 * The first time the screen opens it shows a help dialog, until the user confirms it. applyCrop
 * reads the traced points from the CropView, keeps only the pixels inside them and hands the
 * trimmed bitmap to the next screen through HoardingApplication.previewBitmap.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.crop.CropView;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;

import java.util.List;

public class FingerCrop extends AppCompatActivity {
   
	/**
	 * Working image. It holds the scaled source until resizeBitmap replaces it in onCreate, and
	 * applyCrop later draws it.
	 */
	private Bitmap bitmap;

	private CropView cropView;
	AdView adView;

	Button cropButton;
	Button noCropButton;
	/**
	 * Shows the crop help. Only the rate button stores cropCondition, so closing with exit or a
	 * tap outside lets the dialog appear again the next time the screen opens.
	 */
	private void showInfoDialog() {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.info_dlg);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.windowAnimations = R.style.dialog_animation;
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView rate = dialog.findViewById(R.id.rate);
		TextView exit = dialog.findViewById(R.id.exit);
		TextView msg = dialog.findViewById(R.id.desc);

		msg.setText(getResources().getString(R.string.crop_info));
		
		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Remember that the crop info was seen
				AppSettings.getInstance().cropCondition = true;
				AppSettings.getInstance().savePreferences(getApplicationContext());
				dialog.dismiss();
			}
		});

		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	 
	 @SuppressLint("NewApi")
	public static Bitmap resizeBitmap(Bitmap image, AppCompatActivity activity) {

			Bitmap resizedBitmap = null;
			int width;
			int height;
			if (image != null) {
				Point size = new Point();
				activity.getWindowManager().getDefaultDisplay().getSize(size);

				int s = size.x - image.getWidth();
				if (s > 80) {
					width = image.getWidth() + s - 80;
				} else {
					width = image.getWidth() - 80;
				}

				// Height follows the width at the source aspect ratio. For example, 600x900 scaled
				// to width 1000 gives 1500.
				height = (int) (((float) image.getHeight() / (float) image.getWidth()) * width);
				resizedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(resizedBitmap);
				// The whole source is stretched to fill width x height.
				Rect destRect = new Rect(0, 0, width, height);
				canvas.drawBitmap(image, null, destRect, null);
			}

			return resizedBitmap;
		}

	/**
	 * Expects cropView to hold at least one point. The points share coordinates with bitmap
	 * because onCreate lays the view out at the bitmap's size, so the bitmap is drawn at 0,0.
	 */
	public void applyCrop() {
		 Bitmap resultBitmap = Bitmap.createBitmap(cropView.getWidth(),
		 cropView.getHeight(),
		 bitmap.getConfig());
		 Canvas canvas = new Canvas(resultBitmap);
		
		 Path path = new Path();
		 List<Point> points = cropView.getPoints();
		 path.moveTo(points.get(0).x, points.get(0).y);
		 for (int i =0; i< points.size(); i ++){
			 path.lineTo(points.get(i).x,points.get(i).y);
		 }
		
		 // Draw the path, then keep only the bitmap pixels inside it
		 Paint paint = new Paint();
		 canvas.drawPath(path, paint);
		 paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		 canvas.drawBitmap(bitmap, 0, 0, paint);
		
		
		 // The SRC_IN mode is still set on paint, so stroking with a transparent colour clears a
		 // band 10 px wide centred on the outline.
		 paint.setColor(Color.TRANSPARENT);
		 paint.setStyle(Paint.Style.STROKE);
		 paint.setStrokeWidth(10);
		 canvas.drawPath(path, paint);
		
		
		 Region r = new Region();
		 // The path's region is clipped to the bitmap's bounds, so the crop rectangle below cannot
		 // reach outside resultBitmap.
		 r.setPath(path, new Region(0, 0, bitmap.getWidth(), bitmap.getHeight()));
		 Rect rect = r.getBounds();
		 Bitmap cropped = Bitmap.createBitmap(resultBitmap, rect.left, rect.top, rect.width(), rect.height());
		 
		 HoardingApplication.getInstance().previewBitmap = cropped;
		 startActivity(new Intent(this, EraserActivity.class));
		
	}
	        	 	 
   @Override
	protected void onCreate(Bundle savedInstanceState) 
	{		   
	   super.onCreate(savedInstanceState);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	   setContentView(R.layout.finger_crop); 
	   // If scaling throws, the trace is printed and bitmap stays null; the screen then closes below.
	   try
	   {
		   bitmap =  ImageScaler.scaleAndSaveSmall(HoardingApplication.getInstance().imageUri.getPath(), this);
	   }
	   catch(Exception ex)
	   {
		   ex.printStackTrace();
	   }
	   // The AdView is created before the early return below, so onPause and onDestroy still have
	   // an object to call when the picture fails to load.
	   adView = new AdView(this);
	   
	   final FrameLayout adContainer = findViewById(R.id.ad_view_container);
	   adContainer.post(new Runnable() {
	     @Override
	     public void run() {
				   ImageUtils.loadBannerAd(FingerCrop.this, FingerCrop.this, adView, adContainer);
		     	}
	   });
	   cropButton = findViewById(R.id.crop);
	   noCropButton = findViewById(R.id.nocrop);
	   if (bitmap == null) {
		   Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
		   finish();
		   return;
	   }
	   // Displayed at screen width minus 80. The CropView and its layout params below both use
	   // this resized bitmap.
	   bitmap = resizeBitmap(bitmap, this); 
	   cropView = new CropView(this, bitmap,noCropButton,cropButton); 	   
	   LinearLayout layout = findViewById(R.id.layout);
	   LayoutParams params =
			   new LayoutParams(bitmap.getWidth(), bitmap.getHeight());
	   layout.addView(cropView, params);  
	   
	   if (!AppSettings.getInstance().cropCondition){
	   showInfoDialog();
	   }
	   
   }
   
   @Override
   protected void onDestroy(){
     adView.destroy();
     super.onDestroy();
   }
   
   @Override
  	public void onPause() {
     adView.pause();
     super.onPause();
  	}
  	
  	@Override
  	protected void onResume() {
  		super.onResume();
     adView.resume();
  	}

}
