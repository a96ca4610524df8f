/*
 * Holds app-wide state as public fields on the single Application object, which the static
 * getInstance() returns once onCreate has stored it. On startup, when storage read permission is
 * already granted on API 23+, a background task queries MediaStore for every image path and
 * reduces the paths to sorted, unique parent folders. It then builds a FolderItem per folder, puts
 * a recent-images entry first, stores the list in folders and sets scanFinished when the task
 * ends. Registered TrimListener objects get clearCache() when the system reports low memory.
 */
package frames.techtouch.hordingframe;

import android.Manifest;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import frames.techtouch.hordingframe.lazylist.FolderItem;
import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class HoardingApplication extends Application
{
    /**
     * Set in onCreate; getInstance() returns null before then.
     */
    private static HoardingApplication   instance;
    /**
     * Static, so it outlives any one activity; onTrimMemory walks it, though nothing in this class
     * adds to it.
     */
    private static List<TrimListener> trimListeners = new ArrayList<TrimListener>();

    public   int                      selectedIndex = 0;
    public   Bitmap                   previewBitmap;
    public   Bitmap                   thumbnailBitmap;
    public   Uri                      imageUri;
    public   boolean                  imageChosen;
    public   boolean                  cameraRequested = false;
    public   boolean                  pickerOpened = false;
    public   boolean                  permissionAsked = false;
    public   boolean                  thumbnailsLoaded = false;
    public   boolean                  scanFinished = false;
    public   ArrayList<FolderItem>    folders;
    public   List<String>        selectedPaths = new ArrayList<String>();
    public   ArrayList<String>   recentPaths = new ArrayList<String>();
    /**
     * Static; the folder scan overwrites it for each folder, so after a full scan it holds the
     * image list of the last folder in path order.
     */
    public static ArrayList<String>      currentImagePaths;
    public   HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    public   HashMap<String, Bitmap> thumbnailCache = new HashMap<String, Bitmap>();
    public   boolean                 scanStarted = false;
    public   boolean                 scanning;

    public static HoardingApplication getInstance()
    {
        return instance;
    }

    public ArrayList<String> getImageFolders() {
        Uri allImagesUri =  MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        // A TreeSet drops duplicate folders and keeps them in string order, e.g. /a/x.jpg and
        // /a/y.jpg give the single entry /a.
        SortedSet<String> dirList = new TreeSet<>();


        if(allImagesUri!=null)
            cursor = getContentResolver().query(allImagesUri, projection, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {

            do {
                String path = cursor.getString(0);

                try{
                    // Keeps everything before the last slash; for a path with no slash lastIndexOf
                    // returns -1, substring throws and that row is skipped, as is a null path.
                    dirList.add(path.substring(0,path.lastIndexOf("/")));
                }
                catch(Exception e){

                }

            }
            while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        // Empty when the query gives no cursor or no rows.
        return new ArrayList<>(dirList);
    }

    public int checkStoragePermission()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        // Below API 23, or without the permission, onCreate starts no scan and scanStarted stays
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkStoragePermission() == PackageManager.PERMISSION_GRANTED)
            {
                // Set before the task runs so callers can tell a scan is under way before
                // scanFinished turns true.
                scanStarted = true;
                new FolderLoadTask().execute();
            }
        }

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Every standard level at or above TRIM_MEMORY_RUNNING_LOW counts, including critical,
        // UI-hidden and background levels, so only TRIM_MEMORY_RUNNING_MODERATE is ignored.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            try
            {
                // Walking from the end keeps the indices valid if a listener removes itself during
                // clearCache, and each listener's exception is caught so the rest still run.
                for (int i = trimListeners.size() - 1; i >= 0; i--)
                {
                    try {
                        trimListeners.get(i).clearCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public interface TrimListener
    {
        void clearCache();
    }

    /** Task for loading image folders */

    private class FolderLoadTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params)
        {

            try
            {
                List<String> paths = getImageFolders();

                // Assigned before it is filled, so a reader on another thread can see a partly
                // built list until scanFinished is true.
                folders = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++)
                {
                    FolderItem folder = new FolderItem();
                    folder.images = currentImagePaths = ImageUtils.listImageFiles(paths.get(i));
                    folder.path = paths.get(i);
                    folder.count = currentImagePaths.size();
                    folders.add(folder);
                }
                // Sorting happens before the recent entry is added, so that entry stays at index 0
                // whatever order the comparator gives.
                Collections.sort(folders, new GridFolders.ImageFolderComparator());

                // Add recent folder
                FolderItem folder = new FolderItem();
                folder.images = HoardingUtils.loadRecentImagePaths(getApplicationContext());
                // The recent entry's path is the localized label, not a filesystem path.
                folder.path = getResources().getText(R.string.recent).toString();
                folder.count = HoardingUtils.loadRecentImagePaths(getApplicationContext()).size();
                folders.add(0, folder);
            } catch (Exception e)
            {
            }

            // Any exception above leaves folders partly filled.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and is reached even when doInBackground caught an exception.
            scanFinished = true;
        }
    }
}
