/*
 * Lets the user pick up to maxImages (30) images from the device's image folders and hands the
 * chosen paths back to the calling activity. onCreate lays out the views, clears the shared
 * HoardingApplication.recentPaths selection, and then loads the folder list directly or after a
 * storage permission result. The folder list is built once in a background task from the media
 * store, with a "Recent" entry first, and is cached in HoardingApplication.folders for later
 * visits. Choosing a folder replaces the grid adapter, tapping a grid image adds its path to the
 * selection strip, and next returns recentPaths as the "MESSAGE" extra with RESULT_OK.
 */
package frames.techtouch.hordingframe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import frames.techtouch.hordingframe.adapter.FolderAdapter;
import frames.techtouch.hordingframe.adapter.ImageGridAdapter;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.lazylist.FolderItem;
import frames.techtouch.hordingframe.lazylist.HorizontalListView;
import frames.techtouch.hordingframe.lazylist.ImageListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressWarnings("rawtypes")
public class GridFolders_VideoMakers extends BaseAdActivity {

	private String[] pathsArray;
	/**
	 * Static and overwritten for each folder inside LoadFoldersTask, so once the loop ends it
	 * holds the image list of the last folder scanned.
	 */
	public static ArrayList<String> folderImages = null;
	private ImageGridAdapter adapter;
	ImageListAdapter selectedAdapter;
    ImageView nextImageView;
	TextView countText;
	String fromSource,selectLabel,photosLabel;
	RecyclerView gridView;
	AdView adHelper;

	public ArrayList<FolderItem> folders;
	/**
	 * Upper bound on the selection size, checked in onImageSelected and shown in the count label
	 * texts.
	 */
	int maxImages=30;
	HorizontalListView selectedList;
 RecyclerView folderList;
 TextView folderName;
 FolderAdapter folderAdapter;

 /**
  * Builds the folder list off the UI thread and then binds the adapters on the UI thread. The
  * String result is not read by onPostExecute.
  */
 private class LoadFoldersTask extends AsyncTask<String, String, String> {

	 private String result;

	 @Override
	 protected void onPreExecute() {

		 // Paired with showProgress(0) at the start of onPostExecute.
		 showProgress(1);

	 }
	 @Override

	 protected String doInBackground(String... args) {
		 // Any exception here is swallowed, and onPostExecute still runs with whatever folders
		 // held at that point.
		 try {
			 List<String> allFolders = getImageFolders();
			 folders = new ArrayList<FolderItem>();


			 for (int i = 0; i < allFolders.size(); i++) {

				 FolderItem folder = new FolderItem();
				 folderImages = ImageUtils.listImageFiles(allFolders.get(i));
				 folder.images = folderImages;
				 folder.path = allFolders.get(i);
				 folder.count = folderImages.size();
				 folders.add(folder);

	         }

			 // Sorting happens before Recent is inserted at index 0, so Recent stays first
			 // whatever its count.
			 Collections.sort(folders, new FolderCountComparator());

			 // "Recent" pseudo folder goes first
			 FolderItem folder = new FolderItem();
			 folder.images =  HoardingUtils.loadRecentImagePaths(GridFolders_VideoMakers.this);
			 folder.path = getResources().getText(R.string.recent).toString();
			 folder.count = HoardingUtils.loadRecentImagePaths(GridFolders_VideoMakers.this).size();
			 folders.add(0, folder);

			 // Once cached, later calls to loadFolders reuse this list and skip the media store
			 // scan while it is non-empty.
			 HoardingApplication.getInstance().folders = folders;



		 } catch (Exception e) {


		 }

		 return result;
	 }

	 @SuppressWarnings("unchecked")
	 @Override
	 protected void onPostExecute(String result) {
		 showProgress(0);
		 folderAdapter = new FolderAdapter(GridFolders_VideoMakers.this, folders);
		 selectedAdapter = new ImageListAdapter(GridFolders_VideoMakers.this, HoardingApplication.getInstance().recentPaths);
		 folderList.setAdapter(folderAdapter);
	     selectedList.setAdapter(selectedAdapter);
		 // initViews resets folderIndex to 0, so the first load shows the Recent entry. That is also
		 // the entry the heading below names.
		 showImages(folders.get(ImageScaler.folderIndex).images);
		 // Heading text is the part after the last "/", followed by the count, e.g. "/sdcard/DCIM"
		 // with 12 images gives "DCIM(12)". Recent's path is a plain resource string, so
		 // lastIndexOf returns -1 and the whole string is kept.
		 String name = folders.get(0).path.substring(folders.get(0).path.lastIndexOf("/")+1, folders.get(0).path.length());
		 folderName.setText(name+"("+folders.get(0).count +")");
		 folderName.setTypeface(HoardingUtils.loadHeadingFont(GridFolders_VideoMakers.this));
	 }

 }

	 /**
	  * Scrolls the selection strip to its last item 500 ms after being posted. onImageSelected
	  * calls it right after addPath.
	  */
	 private void scrollToEnd() {
	  selectedList.postDelayed(new Runnable() {

	    @Override
	    public void run() {
	    	selectedList.scrollToItem(selectedAdapter.getCount() - 1);

	    }
	  }, 500L);
	}

	/**
	 * Clears the whole selection and restores the "select N photos" label. It does nothing when
	 * nothing is selected.
	 */
	public void delete(View v)
	    {
	    	if(HoardingApplication.getInstance().recentPaths!=null&& HoardingApplication.getInstance().recentPaths.size()>0)
	    	{
	    		HoardingApplication.getInstance().recentPaths.clear();
	    		selectedAdapter.notifyDataSetChanged();
	    		countText.setText(selectLabel+" "+maxImages+" "+ photosLabel);
	    		adapter.notifyDataSetChanged();
	    	}
	    }


	// Orders folders by image count, largest first
	public class FolderCountComparator implements Comparator<FolderItem> {


		@Override
		public int compare(FolderItem lhs, FolderItem rhs) {
		    // Subtracting the left count from the right one sorts in descending order, e.g. counts
		    // 5 and 12 put the 12 folder first. Counts are list sizes, so they are non-negative
		    // and the subtraction cannot overflow.
		    return rhs.count - lhs.count;
		}

	}

    // Collects the distinct parent folders of all images in the media store
    public ArrayList<String> getImageFolders() {

		Uri uri;
        Cursor cursor;

        String absolutePath;

        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Images.Media.DATA,  };
		// A TreeSet drops duplicate folders, since many images share one folder, and keeps them in
		// alphabetical order until LoadFoldersTask re-sorts them by count.
		SortedSet<String> set = new TreeSet<String>();

        if(uri!=null)
        	cursor = getContentResolver().query(uri, projection, null, null, null);
        else
          cursor =null;

        // A null or empty cursor leaves the set empty, so the method returns an empty list rather
        // than null.
        if (cursor != null && cursor.moveToFirst()) {

                do {
                    absolutePath = cursor.getString(0);
                    // Strips the file name, e.g. "/sdcard/DCIM/a.jpg" becomes "/sdcard/DCIM". A row
                    // without a path is skipped.
                    try{
                    	String folder=absolutePath.substring(0,absolutePath.lastIndexOf("/"));
                    	set.add(folder);
                    }catch (Exception e) {
					}

                } while (cursor.moveToNext());
        }
        if (cursor != null)
        	cursor.close();
    	return new ArrayList<String>(set);
    }

	public void showImages(ArrayList<String> imageList){
	   // Replaces the grid adapter. delete, onImageSelected and removeSelectedImage all use this
	   // field, so it must be set before they run.
	   adapter=new ImageGridAdapter(GridFolders_VideoMakers.this, imageList );
  	   gridView.setAdapter(adapter);

 }

	/**
	 * Returns the current selection. If nothing was picked, the list is empty but the result is
	 * still RESULT_OK.
	 */
	public void next(View v) {

		Intent resultIntent = new Intent();
		resultIntent.putStringArrayListExtra("MESSAGE", HoardingApplication.getInstance().recentPaths);
		setResult(Activity.RESULT_OK, resultIntent);

		finish();
	}



	void loadFolders() {

		// Exceptions from binding, such as an index past the end of folders, are swallowed and
		// leave the views unbound.
		try {
		// The scan runs only when there is no cache or the cache is empty. Otherwise the cached
		// folders are bound right away on the calling thread.
		if(HoardingApplication.getInstance().folders==null||HoardingApplication.getInstance().folders.size()==0)
			new LoadFoldersTask().execute();




	      else{

				folders = HoardingApplication.getInstance().folders;
				folderAdapter = new FolderAdapter(this,
						folders);
				selectedAdapter = new ImageListAdapter(this, HoardingApplication
						.getInstance().recentPaths);
				folderList.setAdapter(folderAdapter);
				selectedList.setAdapter(selectedAdapter);
				showImages(folders.get(ImageScaler.folderIndex).images);
				 String name = folders.get(0).path.substring(folders.get(0).path.lastIndexOf("/")+1, folders.get(0).path.length());
				 folderName.setText(name+"("+folders.get(0).count +")");
			}
		  }
		 catch(Exception e)
		 {


		 }

	}

@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void ok(View view) {
		next(view);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings({ "deprecation"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.folder_image);
		gridView = (RecyclerView) findViewById(R.id.gridview);
		folderName=(TextView)findViewById(R.id.folder);
		   
        gridView.setLayoutManager(new GridLayoutManager(this,4));
		// Each visit starts with an empty selection. This must happen before the adapters are
		// built over recentPaths.
		HoardingApplication.getInstance().recentPaths.clear();
		
		
		AppSettings.getInstance().loadPreferences(getApplicationContext());

		final FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
		adHelper = new AdView(this);

		HoardingApplication.getInstance().permissionAsked = false;
		HoardingApplication.getInstance().scanning = false;
		adContainer.post(new Runnable() {
			public void run() {
				ImageUtils.loadBannerAd(GridFolders_VideoMakers.this, GridFolders_VideoMakers.this, adHelper, adContainer);
			}
		});



		// Must run before loadFolders, which uses folderList, selectedList and the folderIndex set
		// in initViews.
		initViews();
		// On API 23 and later the folders load only from onRequestPermissionsResult with request
		// code 1. Android delivers that callback even when the permission was granted earlier.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(GridFolders_VideoMakers.this,new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			loadFolders();
		}

	}

	@Override
	protected void onDestroy() {
		adHelper.destroy();
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		adHelper.pause();
		super.onPause();


	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
										   final int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// On denial the folders are never loaded, so the grid and folder strip stay empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					loadFolders();
				} else {
					Toast.makeText(GridFolders_VideoMakers.this, "Permission denied to read your External storage",
							Toast.LENGTH_SHORT).show();
				}
				return;
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		adHelper.resume();

	}

	/**
	 * position indexes folders as FolderAdapter shows them, with Recent at 0. The heading is
	 * rebuilt the same way as in onPostExecute.
	 */
	public void selectFolder(int position){

	    	showImages(folders.get(position).images);
	    	// folderIndex records the open folder. initViews resets it to 0 on each visit.
	    	ImageScaler.folderIndex=position;
            folderAdapter.notifyDataSetChanged();
            
        	String name = folders.get(position).path.substring(folders.get(position).path.lastIndexOf("/")+1, folders.get(position).path.length());
        	folderName.setText(name+"("+folders.get(position).count +")");

        
	}

/**
 * Records the tapped path in ImageScaler.currentPath and sets isLocked even when the limit is
 * already reached. The limit is checked against recentPaths, the list selectedAdapter was built
 * on.
 */
public void onImageSelected(List<String> imagelist,int position,final TextView selIndicator,long id)
{
    pathsArray =imagelist.toArray(new String[imagelist.size()]);


	ImageScaler.isLocked=true;
	ImageScaler.currentPath=pathsArray[position];

	if(HoardingApplication.getInstance().recentPaths.size()<maxImages){
		adapter.setSelectedPosition(position);

		selectedAdapter.addPath(pathsArray[position]);
		scrollToEnd();
        adapter.notifyDataSetChanged();



		// With 5 images selected, the label reads the photos, added and max strings around the
		// numbers, as in "5 photos added (max 30)".
		countText.setText(selectedAdapter.getCount()+" "+getResources().getString(R.string.photos)+" "+getResources().getString(R.string.added)+" ("+getResources().getString(R.string.max)+" "+maxImages+")");

	}

	else{
		adapter.setSelectedPosition(-1);
		// The message depends on the "from" extra: a caller that passes "start" gets the youcan
		// string, and any other caller gets the "select 30 photos" text.
		Toast.makeText(getApplicationContext(), ("start".equals(fromSource))?getResources().getString(R.string.youcan):(selectLabel+" "+maxImages+" "+ photosLabel), Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();

	}


}

	/**
	 * Removes by path value taken from imagelist at position, not by index in the strip. The strip
	 * is then pointed at its last item.
	 */
	public void removeSelectedImage(int position, List<String> imagelist) {


				selectedAdapter.removePath(imagelist.get(position));

				// The label shows the new count without the max suffix that onImageSelected adds.
				selectedList.setSelection(selectedAdapter.getCount() - 1);
                selectedAdapter.notifyDataSetChanged();
                countText.setText(selectedAdapter.getCount()+" "+getResources().getString(R.string.photos)+" "+getResources().getString(R.string.added));
				adapter.notifyDataSetChanged();


	}


    /**
     * Reads the "from" extra, resets folderIndex so each visit opens the first folder entry, and
     * binds the two lists.
     */
    void initViews(){

	   fromSource=getIntent().getStringExtra("from");
	   countText=(TextView) findViewById(R.id.addImagesSize);



		ImageScaler.folderIndex=0;

		selectLabel=getResources().getString(R.string.select);
		photosLabel=getResources().getString(R.string.photos);
		// The initial label reads "select 1 to 30 photos" in the string resources' words.
		countText.setText(selectLabel+" 1 to "+maxImages+" "+photosLabel);

		// Repeats forever in reverse mode, fading the next button between full and 0.8 alpha every
		// 300 ms.
		final Animation animation = new AlphaAnimation(1f, 0.8f);
		animation.setDuration(300);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);




        folderList=(RecyclerView ) findViewById(R.id.listview);
       folderList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedList=(HorizontalListView) findViewById(R.id.list2);

		nextImageView=(ImageView) findViewById(R.id.nextImage);
		nextImageView.startAnimation(animation);


    }

}
