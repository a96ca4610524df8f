/*
 * Lets the user cut a shaped, transparent window out of the shared cached image and preview the
 * result. onCreate scales HoardingUtils.cachedBitmap into baseBitmap and allocates a canvasBitmap
 * of the same size. It then wires the touch listener, size seek bar, shape spinner and outline
 * toggle so that each change stores its value in a field and calls drawShape. drawShape repaints
 * the base into canvasBitmap, clears the chosen shape at the last touch point and may stroke a
 * white outline. The result is shown in scratchView and published as HoardingUtils.previewBitmap.
 * The static HoardingUtils.borderEnabled flag is shared by the option and hide buttons and
 * onBackPressed, and next() moves on to EditingPage.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import frames.techtouch.hordingframe.adapter.SpinnerAdapter;
import frames.techtouch.hordingframe.helper.HoardingUtils;

/**
 * Registers itself as scratchView's touch listener in onCreate, so onTouch receives coordinates
 * local to that view.
 */
public class CustomFrame extends BaseAdActivity implements OnTouchListener{

    /**
     * Static, so both bitmaps outlive a single activity instance; baseBitmap is the screen-sized
     * source for every redraw and resultBitmap holds the last value drawShape returned.
     */
    static Bitmap baseBitmap,resultBitmap;
    ImageView optionButton, blurView;
    /**
     * Output buffer that drawShape paints into on every call; allocated in onCreate at
     * baseBitmap's size and replaced only in drawShape's out-of-memory path.
     */
    Bitmap canvasBitmap = null;
    SeekBar sizeSeekBar;
    /**
     * Last touch point in scratchView coordinates; every shape is placed relative to touchX and
     * touchY.
     */
    float touchX;
    /**
     * Spinner position, read by drawShape to choose one of the eleven shape branches.
     */
    int shapeIndex;
    float touchY;
    Spinner shapeSpinner;
    ImageView scratchView;
    /**
     * Added to size wherever a shape's extent is computed, so the smallest shape is 100 pixels
     * even at seek bar progress 0.
     */
    float offset = 100;
    float size = 0;
    Button hideButton;
    LinearLayout panelOne;
    LinearLayout panelTwo;
    Path shapePath;
    FrameLayout screen;
    /**
     * When true, each shape gets a white stroke in addition to its cleared interior; toggled by
     * blurView.
     */
    boolean outlineEnabled = true;

    /**
     * Shown from onCreate only while AppSettings haveDone is false. The rate button sets haveDone
     * and saves it, so the dialog stops appearing on later launches. The exit button, an outside
     * tap or back only dismiss it, so it returns on the next launch.
     */
    private void showInfoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.info_dlg);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView rate = dialog.findViewById(R.id.rate);
        TextView cancel = dialog.findViewById(R.id.exit);
        TextView desc = dialog.findViewById(R.id.desc);
        desc.setText(getResources().getString(R.string.info));
        rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppSettings.getInstance().haveDone=true;
                AppSettings.getInstance().savePreferences(getApplicationContext());
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Paints into the shared canvasBitmap instead of allocating and returns that same object. As a
     * result resultBitmap, scratchView's image and HoardingUtils.previewBitmap all refer to the
     * bitmap that the next call overwrites. The bitmap argument is drawn at 0,0 unscaled, so it
     * has to match canvasBitmap's size. A shape's extent is size + offset, e.g. progress 200 gives
     * 300 pixels.
     */
    private Bitmap drawShape(Bitmap bitmap,float touchX,float touchY){

        try{

            HoardingUtils.getAvailableMemoryMb();
            Canvas canvas = new Canvas(canvasBitmap);
            Paint clearPaint = new Paint();
                // Copies the base with the default paint. CLEAR is set on clearPaint only after
                // this, so the base is drawn normally and every later shape drawn with clearPaint
                // clears pixels to transparent.
                canvas.drawBitmap(bitmap, 0, 0, clearPaint);
                clearPaint.setAntiAlias(true);

                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                Paint outlinePaint = new Paint();
                // Draws the base a second time before outlinePaint is configured. Only after this
                // does outlinePaint become a 6px white stroke with SRC_IN, used to outline the
                // cleared shape.
                canvas.drawBitmap(bitmap, 0, 0, outlinePaint);
                outlinePaint.setAntiAlias(true);
                outlinePaint.setStyle(Style.STROKE);
                outlinePaint.setColor(Color.WHITE);
                outlinePaint.setStrokeWidth(6);
                outlinePaint.setStyle(Style.STROKE);
                // SRC_IN keeps stroke pixels only where the destination already has alpha, so
                // nothing is painted inside the cleared shape. Only the half of the 6px stroke
                // lying over the remaining image shows, about 3 pixels wide.
                outlinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                // Square with its top-left corner at the touch point rather than centred on it;
                // with size 200 it spans touchX to touchX + 300. Shapes 4, 8, 9 and 10 use it.
                RectF box = new RectF(touchX, touchY, touchX + size + offset, touchY + size + offset);

             // Only indices 0 to 10 draw anything; any other value returns the copied base with no
             // hole.
             if (shapeIndex == 0) {
                 // Shape 0 is a closed, mirror-symmetric figure of two cubic curves running from a
                 // notch at (x + w/2, y + h/4) down to a point at (x + w/2, y + h) and back. The
                 // int divisions truncate. With size 200, h = 300 and w = 300 + 390 = 690, so w/2
                 // = 345 and h/4 = 75. The notch sits at (touchX + 45, touchY − 25) and the point
                 // at (touchX + 45, touchY + 200).
                 float x = touchX-(size*1.5f);
                 float y =touchY-100;
                    int h = (int) size + (int) offset;
                    int w = (int) size + (int) offset + (int) (h * 1.3);
                    shapePath = new Path();
                    shapePath.moveTo(x + w / 2, y + (h / 4));
                    shapePath.cubicTo(x + (w / 5), y, x + (w / 4), y
                            + (h * 4) / 5, x + (w / 2), y + h);
                    shapePath.cubicTo(x + (w * 3) / 4, y + (h * 4) / 5, x
                            + (w * 4) / 5, y, x + (w / 2), y + (h / 4));

                   canvas.drawPath(shapePath, clearPaint);
                 if(outlineEnabled){
                     canvas.drawPath(shapePath, outlinePaint);
                 }
                }
                else if(shapeIndex==1){

                    // Shapes 1 and 2 are a hexagon and an octagon centred on the touch point, with
                    // vertices size + offset pixels from it.
                    buildPolygonPath(touchX,touchY,size+offset,6);
                    canvas.drawPath(shapePath, clearPaint);
                    if(outlineEnabled){
                        canvas.drawPath(shapePath, outlinePaint);
                    }
                }
            else if(shapeIndex==2){

                    buildPolygonPath(touchX,touchY,size+offset,8);
                    canvas.drawPath(shapePath, clearPaint);
                    if(outlineEnabled){
                        canvas.drawPath(shapePath, outlinePaint);
                    }
                }
                else if(shapeIndex==3){

                    // Centred on the touch point with radius size + offset, so its diameter is
                    // twice the side of the box used by the rectangle shapes.
                    canvas.drawCircle(touchX,touchY, size+offset, clearPaint);
                    if(outlineEnabled)
                        canvas.drawCircle(touchX, touchY, size+offset, outlinePaint);
                }
                else if(shapeIndex==4){
                    // The corner radius is a quarter of the side.
                    canvas.drawRoundRect(box, (size+offset)/4, (size+offset)/4, clearPaint);
                    if(outlineEnabled)
                        canvas.drawRoundRect(box, (size+offset)/4, (size+offset)/4, outlinePaint);
                }
            else if(shapeIndex==5){

                    // Shapes 5, 6 and 7 are stars centred on the touch point with 5, 6 and 10
                    // tips. The inner radius is 60% of the outer, so with an extent of 300 the
                    // inner corners sit 180 pixels out.
                    buildStarPath(touchX,touchY,size+offset,(size+offset)*.60f,5);
                    canvas.drawPath(shapePath, clearPaint);
                    if(outlineEnabled){
                        canvas.drawPath(shapePath, outlinePaint);
                    }

                }
            else if(shapeIndex==6){

                    buildStarPath(touchX,touchY,size+offset,(size+offset)*.6f,6);
                    canvas.drawPath(shapePath, clearPaint);
                    if(outlineEnabled){
                        canvas.drawPath(shapePath, outlinePaint);
                    }
                }
            else if(shapeIndex==7){

                    buildStarPath(touchX,touchY,size+offset,(size+offset)*.6f,10);
                    canvas.drawPath(shapePath, clearPaint);
                    if(outlineEnabled){
                        canvas.drawPath(shapePath, outlinePaint);
                    }
                }

            else if(shapeIndex==8){
                    canvas.drawRect(box, clearPaint);
                    if(outlineEnabled)
                        canvas.drawRect(box, outlinePaint);
                }
            else if(shapeIndex==9){
                    // Filled wedge with useCenter true, sweeping 320 degrees clockwise from the 3
                    // o'clock direction, which leaves a 40 degree notch open.
                    canvas.drawArc(box, 0, 320, true, clearPaint);
                    if(outlineEnabled)
                        canvas.drawArc(box, 0, 320, true, outlinePaint);
                }
            else if(shapeIndex==10){
                    // This shape has no outline, whether outlines are on or off.
                    canvas.drawRect(box, clearPaint);
                    canvas.drawCircle(touchX, touchY, size + offset, clearPaint);
                    // The corner radii here are the touch coordinates themselves, so they change
                    // as the finger moves, unlike shape 4's quarter-side radius.
                    canvas.drawRoundRect(box, touchX, touchY, clearPaint);
                }
        }catch(OutOfMemoryError e){
            HoardingUtils.getAvailableMemoryMb();

            // Sized from the bitmap argument and stored in the field, so later calls and this
            // call's return value use the new buffer; an error thrown here is not caught.
            canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(canvasBitmap);
                Paint clearPaint = new Paint();

                canvas.drawBitmap(bitmap, 0, 0, clearPaint);
                clearPaint.setAntiAlias(true);
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                Paint outlinePaint = new Paint();
                canvas.drawBitmap(bitmap, 0, 0, outlinePaint);
                outlinePaint.setAntiAlias(true);
                outlinePaint.setStyle(Style.STROKE);
                outlinePaint.setColor(Color.WHITE);
                outlinePaint.setStrokeWidth(6);
                outlinePaint.setStyle(Style.STROKE);
                outlinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                RectF box = new RectF(touchX, touchY, touchX + size + offset, touchY + size + offset);

                if(shapeIndex==0){
                    float x = touchX-(size*1.5f);
                    float y =touchY-100;
                    int h = (int) size + (int) offset;
                    int w = (int) size + (int) offset + (int) (h * 1.3);
                    shapePath = new Path();
                    shapePath.moveTo(x + w / 2, y + (h / 4));
                    shapePath.cubicTo(x + (w / 5), y, x + (w / 4), y
                            + (h * 4) / 5, x + (w / 2), y + h);
                    shapePath.cubicTo(x + (w * 3) / 4, y + (h * 4) / 5, x
                            + (w * 4) / 5, y, x + (w / 2), y + (h / 4));

                    canvas.drawPath(shapePath, clearPaint);
                    if(outlineEnabled){
                        canvas.drawPath(shapePath, outlinePaint);
                    }


                }
                else if(shapeIndex==1){

                    buildPolygonPath(touchX,touchY,size+offset,6);
                    canvas.drawPath(shapePath, clearPaint);
                    if(outlineEnabled){
                        canvas.drawPath(shapePath, outlinePaint);
                    }
                }
                else if(shapeIndex==2){

                    buildPolygonPath(touchX,touchY,size+offset,8);
                    canvas.drawPath(shapePath, clearPaint);
                    if(outlineEnabled){
                        canvas.drawPath(shapePath, outlinePaint);
                    }
                }
                else if(shapeIndex==3){

                    canvas.drawCircle(touchX,touchY, size+offset, clearPaint);
                    if(outlineEnabled)
                        canvas.drawCircle(touchX, touchY, size+offset, outlinePaint);
                }
                else if(shapeIndex==4){

                    canvas.drawRoundRect(box, (size+offset)/4, (size+offset)/4, clearPaint);
                    if(outlineEnabled)
                        canvas.drawRoundRect(box, (size+offset)/4, (size+offset)/4, outlinePaint);
                }
                else if(shapeIndex==5){

                    buildStarPath(touchX,touchY,size+offset,(size+offset)*.60f,5);
                    canvas.drawPath(shapePath, clearPaint);
                    if(outlineEnabled){
                        canvas.drawPath(shapePath, outlinePaint);
                    }

                }
                else if(shapeIndex==6){

                    buildStarPath(touchX,touchY,size+offset,(size+offset)*.6f,6);
                    canvas.drawPath(shapePath, clearPaint);
                    if(outlineEnabled){
                        canvas.drawPath(shapePath, outlinePaint);
                    }
                }
                else if(shapeIndex==7){

                    buildStarPath(touchX,touchY,size+offset,(size+offset)*.6f,10);
                    canvas.drawPath(shapePath, clearPaint);
                    if(outlineEnabled){
                        canvas.drawPath(shapePath, outlinePaint);
                    }
                }

                else if(shapeIndex==8){
                    canvas.drawRect(box, clearPaint);
                    if(outlineEnabled)
                        canvas.drawRect(box, outlinePaint);
                }
                else if(shapeIndex==9){
                    canvas.drawArc(box, 0, 320, true, clearPaint);
                    if(outlineEnabled)
                        canvas.drawArc(box, 0, 320, true, outlinePaint);
                }
                else if(shapeIndex==10){
                    canvas.drawRect(box, clearPaint);
                    canvas.drawCircle(touchX, touchY, size + offset, clearPaint);
                    canvas.drawRoundRect(box, touchX, touchY, clearPaint);
                }

        }
        return canvasBitmap; 
    }

    /**
     * Sets HoardingUtils.fromCustomFrame before starting EditingPage. makeCustomAnimation needs
     * API 16, so older devices start the activity without the custom transition. The ad is shown
     * after the launch request.
     */
    @SuppressLint("NewApi")
    public void next(View v){

        HoardingUtils.fromCustomFrame = true;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            ActivityOptions opts = ActivityOptions.makeCustomAnimation(getApplicationContext()
                  , R.anim.anim1, R.anim.anim2);

            Intent intent = new Intent(CustomFrame.this,
                    EditingPage.class);

            startActivity(intent, opts.toBundle());


        }
         else

             {
            startActivity(new Intent(
                    CustomFrame.this,
                    EditingPage.class));
        }
        showAdIfLoaded();
    }

    @Override
    public void onBackPressed(){
        // Resets the shared flag to false, the state the option button leaves after showing the
        // panels, in which only the hide button reacts.
        HoardingUtils.borderEnabled=false;
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Requests the orientation that matches the cached image's aspect, so the screen follows
        // the image rather than the device. An image whose width equals its height counts as
        // portrait.
        if(HoardingUtils.cachedBitmap.getWidth() > HoardingUtils.cachedBitmap.getHeight()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onConfigurationChanged(newConfig);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same aspect rule as onConfigurationChanged, applied before the layout is inflated.
        if(HoardingUtils.cachedBitmap.getWidth() > HoardingUtils.cachedBitmap.getHeight())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);



        setContentView(R.layout.custom_frame);

        hideButton = findViewById(R.id.hide);
        panelOne = findViewById(R.id.sc1);
        panelTwo = findViewById(R.id.sc2);
        screen = findViewById(R.id.screen);
        optionButton = findViewById(R.id.option);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // The starting point is half the display size in pixels and is used until the first touch;
        // touch events then supply scratchView coordinates instead.
        touchX = width/2;
        touchY = height/2;

        // Loaded before the haveDone check below, so the dialog decision uses the saved value.
        AppSettings.getInstance().loadPreferences(
                getApplicationContext());


        blurView = findViewById(R.id.blur);
        
        scratchView = findViewById(R.id.scratch_view);
        
        shapeSpinner = findViewById(R.id.intervalSpinner);
        SpinnerAdapter adapter = new SpinnerAdapter(CustomFrame.this, getResources().getStringArray(R.array.shape));
        // Set Adapter
        shapeSpinner.setAdapter(adapter);

        scratchView.setOnTouchListener(this);
        baseBitmap= HoardingUtils.cachedBitmap;
            HoardingUtils.getAvailableMemoryMb();

            // The cached image is passed through createScreenBitmap and the result replaces
            // baseBitmap. canvasBitmap is then allocated at exactly that size, which drawShape
            // relies on because it draws the base at 0,0 unscaled.
            baseBitmap = HoardingUtils.createScreenBitmap(baseBitmap,CustomFrame.this);
            canvasBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        if(!AppSettings.getInstance().haveDone){
            showInfoDialog();
        }


        scratchView.setImageBitmap(baseBitmap);
        blurView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon shows blur_off while outlines are on. The image is redrawn at once at
				// the stored touch point so the toggle shows without another touch.
				outlineEnabled = !outlineEnabled;
				if(outlineEnabled)
					blurView.setImageResource(R.drawable.blur_off);
				else
					blurView.setImageResource(R.drawable.blur_on);
				
				resultBitmap = drawShape(baseBitmap,touchX,touchY);
		    	scratchView.setImageBitmap(resultBitmap);
		    	HoardingUtils.previewBitmap=resultBitmap;
			}
		});
        sizeSeekBar = findViewById(R.id.PRICEseekBarID);
        // setProgress runs before the listener is attached, so it causes no redraw. size is read
        // back through getProgress so it holds the value the seek bar actually kept, which differs
        // if its maximum is below 200.
        sizeSeekBar.setProgress(200);
    	size = sizeSeekBar.getProgress();

        // Register OnSeekBarChangeListener event
        sizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            // When Progress value changed.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Every progress step redraws the whole image at the stored touch point; progress
                // 0 still gives a 100 pixel shape because offset is added in drawShape.
                size = progress;
                System.out.println();
                resultBitmap = drawShape(baseBitmap,touchX,touchY);
                scratchView.setImageBitmap(resultBitmap);
                HoardingUtils.previewBitmap=resultBitmap;
            }

            // Notification that the user has started a touch gesture.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Notification that the user has finished a touch gesture
            @SuppressLint("NewApi")
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        shapeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position becomes shapeIndex directly, so the order of R.array.shape decides
                // which drawShape branch each entry draws. A Spinner reports its initial selection
                // after layout, which paints the first shape on entry.
                shapeIndex=position;
                resultBitmap = drawShape(baseBitmap,touchX,touchY);
                scratchView.setImageBitmap(resultBitmap);
                HoardingUtils.previewBitmap=resultBitmap;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                System.out.println();
            }
        });
        optionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while borderEnabled is true, i.e. while the panels are hidden. It
                // fades both panels in over 200 ms, swaps the option button for the hide button
                // and clears the flag, so a second tap does nothing.
                if(HoardingUtils.borderEnabled){

                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setInterpolator(new DecelerateInterpolator());
                    fadeIn.setDuration(200);
                    panelOne.setAnimation(fadeIn);
                    panelOne.setVisibility(View.VISIBLE);

                    panelTwo.setAnimation(fadeIn);
                    panelTwo.setVisibility(View.VISIBLE);

                    hideButton.setVisibility(View.VISIBLE);

                    optionButton.setVisibility(View.GONE);

                    HoardingUtils.borderEnabled=false;
                }
            }
        });



        hideButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                // Mirror of the option button: acts only while the flag is false. It fades both
                // panels out over 200 ms, swaps the buttons back and sets the flag true.
                if(!HoardingUtils.borderEnabled){
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setInterpolator(new AccelerateInterpolator());
                    fadeOut.setDuration(200);
                    panelOne.setAnimation(fadeOut);
                    panelOne.setVisibility(View.GONE);

                    panelTwo.setAnimation(fadeOut);
                    panelTwo.setVisibility(View.GONE);

                    hideButton.setVisibility(View.GONE);

                    optionButton.setVisibility(View.VISIBLE);

                    HoardingUtils.borderEnabled=true;
                }
            }
        });

    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
    	// DOWN and MOVE both redraw at the new point, so the shape follows the finger; UP only
    	// records the final point without redrawing. Returning true for every event consumes the
    	// gesture, which keeps the MOVE and UP events arriving after DOWN.
    	switch(event.getAction()) {
		 	case MotionEvent.ACTION_DOWN:
		 	case MotionEvent.ACTION_MOVE:
		    	touchX = event.getX();
		    	touchY = event.getY();
		    	resultBitmap = drawShape(baseBitmap,touchX,touchY);
		    	scratchView.setImageBitmap(resultBitmap);
		    	HoardingUtils.previewBitmap=resultBitmap;
		    	scratchView.invalidate();
		        break;
		 	case MotionEvent.ACTION_UP:
		 		touchX = event.getX();
       	 		touchY = event.getY();
		        scratchView.invalidate();
		        break;
		 	default:
		        break;
    	}
    	return true;
	}
	/**
	 * Create Array Polygon with variable side
	 * @param centerX
	 * @param centerY
	 * @param radius
	 * @param sides
	 */
	public void buildPolygonPath(float centerX,float centerY, float radius, int sides) {
		// Fills shapePath, replacing any earlier path, with a regular polygon centred on (centerX,
		// centerY). The first vertex is radius pixels to the right of the centre (angle 0). The
		// vertices then advance by 2π / sides radians, so 6 sides gives 60 degree steps.
		double angle;
		double deltaAngle;
		
		angle = 0;
		deltaAngle = (2 * Math.PI / sides );
		shapePath = new Path();		
		shapePath.reset();
		shapePath.moveTo(
				(float) (centerX + (radius * Math.cos(angle))),
				(float) (centerY + (radius * Math.sin(angle)))
				);
		// The loop adds the remaining sides − 1 vertices, and close() draws the last edge back to
		// the first. With 8 sides and radius 300, the second vertex lands at about (centerX + 212,
		// centerY + 212), below and right of the centre because screen y grows downward.
		for (int i = 1;i<sides;i++){
			 
			shapePath.lineTo(
					(float) (centerX + (radius * Math.cos( i * deltaAngle ))),
					(float) (centerY + (radius * Math.sin( i * deltaAngle )))
					);
		}
		shapePath.close();
	}
	/**
	 * Fills shapePath, replacing any earlier path, with a star of the given number of points.
	 * Outer vertices at outerRadius alternate with inner vertices at innerRadius, each inner
	 * vertex half a step past its tip. With 5 points the step is 72 degrees, tips fall at 0, 72, 144 … and inner
	 * corners at 36, 108 … degrees, which gives 10 vertices in total.
	 */
	public void buildStarPath(float centerX,float centerY , float outerRadius, float innerRadius, int points){
		double starAngle;
		double starDeltaAngle;
		
		double innerAngle;
		
		starDeltaAngle = 2 * Math.PI / points;
		
		shapePath = new Path();
		shapePath.reset();
		starAngle = 0;
		shapePath.moveTo(
				(float) (centerX + (outerRadius * Math.cos(starAngle))),
				(float) (centerY + (outerRadius * Math.sin(starAngle)))
				);
		innerAngle = starDeltaAngle/2f;
		shapePath.lineTo(
				(float) (centerX + (innerRadius * Math.cos(innerAngle))),
				(float) (centerY + (innerRadius * Math.sin(innerAngle)))
				);
		// Adds the remaining points − 1 pairs of tip and inner corner. With 5 points, outer radius
		// 300 and inner radius 180, the second tip at 72 degrees lands at about (centerX + 93,
		// centerY + 285).
		for(int tip = 1;tip < points;tip++){
			starAngle = (tip * starDeltaAngle);
			shapePath.lineTo(
					(float) (centerX + (outerRadius * Math.cos(starAngle))),
					(float) (centerY + (outerRadius * Math.sin(starAngle)))
					);
			
			innerAngle = starAngle + starDeltaAngle/2f;
			shapePath.lineTo(
					(float) (centerX + (innerRadius * Math.cos(innerAngle))),
					(float) (centerY + (innerRadius * Math.sin(innerAngle)))
					);
		}
		shapePath.close();
	}

}
