/*
 * Lets the user choose an image and returns its file path to the caller in the result Intent under
 * the extra "Key". On API 23 and up it first asks for storage permission. Then it scans the
 * MediaStore in a background task for folders that hold images, sorts them by image count and puts
 * a "recent" entry first. It shows the folders in a horizontal strip and the chosen folder's
 * images in a four-column grid. The folder list is cached in HoardingApplication.folders and the
 * current folder in ImageScaler.folderIndex, so later visits skip the scan. If the scan fails, the
 * system picker is opened instead and its result is passed back the same way.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import frames.techtouch.hordingframe.adapter.FolderAdapter;
import frames.techtouch.hordingframe.adapter.GalleryImageAdapter;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageScaler;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.lazylist.FolderItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class GalleryImages extends AppCompatActivity {
	public ArrayList<FolderItem> folders;
	/**
	 * Static, and overwritten for each folder during the scan, so after loading it holds the list
	 * of the last folder scanned.
	 */
	public static ArrayList<String> folderImagePaths;
	private GalleryImageAdapter imageAdapter;
	FolderAdapter folderAdapter;
	RecyclerView gridView;
	RecyclerView folderListView;
	String selectedPath;
	private String[] imagePaths;
	InterstitialAd interstitialAd;
	AdView adView;
	/**
	 * Orders folders from most to fewest images. For example, counts 3, 12 and 7 become 12, 7, 3.
	 * The subtraction cannot overflow because counts are list sizes, which are never negative.
	 */
	public class CountDescComparator implements Comparator<FolderItem> {
		@Override
		public int compare(FolderItem lhs, FolderItem rhs) {
			return rhs.count - lhs.count;
		}
	}

	private void loadInterstitialAd() 
    {
		AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
	
	private void pickFromGallery()
	{
		Intent intent = new Intent( Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Its result comes back in onActivityResult with the same request code.
		startActivityForResult(intent, pickRequestCode);
	}

	/**
	 * Collects the distinct directories of every image the MediaStore knows. For example,
	 * "/sdcard/DCIM/a.jpg" and "/sdcard/DCIM/b.jpg" both give "/sdcard/DCIM". The TreeSet removes
	 * duplicates and sorts the paths alphabetically.
	 */
	public ArrayList<String> queryImageFolders() {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Images.Media.DATA };
		SortedSet<String> folderPaths = new TreeSet<String>();

		Cursor cursor = null;
		if (uri != null) {
			cursor = getContentResolver().query(uri, projection, null, null, null);
		}
		if (cursor != null && cursor.moveToFirst()) {
			// Column 0, because the projection asks for the DATA column only.
			int dataColumn = 0;
			do {
				String imagePath = cursor.getString(dataColumn);
				// A null path, or one without "/", throws here (substring(0, -1) for the latter)
				// and is skipped without a folder being added.
				try {
					folderPaths.add(imagePath.substring(0, imagePath.lastIndexOf("/")));
				} catch (Exception ex) {
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return new ArrayList<String>(folderPaths);
	}
	public void showImages(ArrayList<String> paths) {
		
		imageAdapter = new GalleryImageAdapter(this, paths);
		gridView.setAdapter(imageAdapter);
	}
	/**
	 * Looks up the file path in the DATA column of the first row the resolver returns for the
	 * given content Uri. The cursor is closed on every path, including when an exception is
	 * thrown.
	 */
	public String getRealPath(Uri contentUri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
		try {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Scans only when no cache exists or the cache is empty; otherwise it rebuilds the adapters
	 * from the cached list. Any exception is swallowed, which leaves the lists empty.
	 */
	void loadFolders() 
	{	
		try 
		{
			if (HoardingApplication.getInstance().folders == null || HoardingApplication.getInstance().folders.size() == 0) 
			{
				new LoadFoldersTask().execute();
			} 
			else
			{
				folders = HoardingApplication.getInstance().folders;
				folderAdapter = new FolderAdapter(this, folders);
				folderListView.setAdapter(folderAdapter);

				// ImageScaler.folderIndex holds the last selected folder, so reopening shows that
				// folder again.
				showImages(folders.get(ImageScaler.folderIndex).images);
			}
		} catch (Exception ex) {
		}

	}
	 

	/**
	 * The index is stored before notifyDataSetChanged so the folder strip rebinds after the
	 * selection has changed.
	 */
	public void selectFolder(int index) {
		
		showImages(folders.get(index).images);
		ImageScaler.folderIndex = index;
		folderAdapter.notifyDataSetChanged();
	}
	int pickRequestCode = 1;
	/**
	 * imageIndex indexes imagePaths, and position is never read. The path goes back on the
	 * launching Intent.
	 */
	public void onImagePicked(List<String> imagePaths, int imageIndex, long position) {
		// Copies the list into the imagePaths field, sized exactly, so toArray fills this array.
		this.imagePaths = new String[imagePaths.size()];
		this.imagePaths = imagePaths.toArray(this.imagePaths);
		 	
		// Records the choice in ImageScaler's static fields before the screen closes.
		ImageScaler.isLocked = true;
		ImageScaler.currentPath = imagePaths.get(imageIndex);
		Intent intent = getIntent();
		
		intent.putExtra( "Key", imagePaths.get(imageIndex));
		
		 setResult(RESULT_OK, intent);
	    finish();		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		HoardingUtils.getAvailableMemoryMb();

	 	// A cancelled pick returns null data, so nothing happens and this screen stays open.
	 	if (requestCode == pickRequestCode && data!=null) {
			Uri selectedImage = data.getData();

			String filePath = getRealPath(selectedImage);
			this.selectedPath = filePath;
			Intent intent = getIntent();
			
			intent.putExtra( "Key", filePath);
			
			setResult(RESULT_OK, intent);
		    finish();	
		    
			System.gc(); 		
		}

	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.gallery_images);
		gridView = (RecyclerView) findViewById(R.id.gridview);
		folderListView = (RecyclerView) findViewById(R.id.listview);

		LinearLayoutManager folderLayoutManager = new LinearLayoutManager(GalleryImages.this, LinearLayoutManager.HORIZONTAL, false);
		folderListView.setLayoutManager(folderLayoutManager);

		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
		gridView.setLayoutManager(gridLayoutManager);
		
		
		AppSettings.getInstance().loadPreferences(getApplicationContext());
		
		final FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
		adView = new AdView(this);
		
		// Posted so the banner loads from the container's message queue after onCreate has
		// finished setting up the layout.
		adContainer.post(new Runnable() {
        @Override
        public void run() {
       		   ImageUtils.loadBannerAd(GalleryImages.this, GalleryImages.this, adView, adContainer);
		     	}
		     	});
				   
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(HoardingUtils.bannerAdUnitId);
		// Load a new interstitial whenever the listener fires
		interstitialAd.setAdListener(new AdListener() {
			@Override
			@SuppressLint("NewApi")
			public void onAdClosed() 
			{
				loadInterstitialAd();
			}
		});
	
		loadInterstitialAd();
 
		
		// On API 23 and up, folders load only after the grant arrives in
		// onRequestPermissionsResult. Older versions load them at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

		} else
		{
			loadFolders();
		}
	}
	
	@Override
	protected void onDestroy(){
	  adView.destroy();
	  super.onDestroy();
	}






	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request code 1 matches the requestPermissions call in onCreate. On denial the toast
			// is shown and the lists stay empty.
			case 1: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					loadFolders();

				} else {

					Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	private class LoadFoldersTask extends AsyncTask<String, String, String> {
		private String result;

		@Override
		protected void onPreExecute() {

			progressDialog = ProgressDialog.show(GalleryImages.this, "Please wait", "Images are loading.");
			
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				
				   java.util.List<String> list = queryImageFolders();
				
				  folders = new ArrayList<FolderItem>();
				for (int i = 0; i < list.size(); i++) {
					FolderItem folderItem = new FolderItem();
					folderImagePaths = ImageUtils.listImageFiles(list.get(i));

					folderItem.images = folderImagePaths;
					folderItem.path = list.get(i);
					folderItem.count = folderImagePaths.size();
					folders.add(folderItem);

				}

				// The list is sorted before the recent entry is added, so inserting that entry at
				// index 0 keeps it first whatever its count.
				Collections.sort(folders, new CountDescComparator());

				FolderItem folderRecent = new FolderItem();
				folderRecent.images = HoardingUtils.loadRecentImagePaths(GalleryImages.this);
				folderRecent.path = getResources().getText(R.string.recent).toString();
				folderRecent.count = HoardingUtils.loadRecentImagePaths(GalleryImages.this).size();
				folders.add(0, folderRecent);

				HoardingApplication.getInstance().folders = folders;

			} catch (Exception e) {
				// If the scan fails, the system image picker is used instead, and its result
				// arrives in onActivityResult; no folder list is shown.
				folders = null;
				pickFromGallery();
				}
			return result;
		} 
		ProgressDialog progressDialog;
		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// Null means the scan failed and pickFromGallery has already been called, so no
			// adapter is built.
			if (folders == null) {
				return;
			}

			folderAdapter = new FolderAdapter(GalleryImages.this, folders);
			folderListView.setAdapter(folderAdapter);

			// Opens at the folder remembered in ImageScaler.folderIndex; index 0, the recent
			// entry, is the first in the list.
			showImages(folders.get(ImageScaler.folderIndex).images);

			TextView folder = (TextView) findViewById(R.id.folder);
			folder.setTypeface(HoardingUtils.loadHeadingFont(GalleryImages.this));

		}

	}
	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's home item closes the screen without setting a result.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
 
}
