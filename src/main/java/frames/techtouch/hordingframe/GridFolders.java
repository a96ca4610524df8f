/*
 * Lets the user pick images from the device's image folders and passes the choice to the next
 * screen. onCreate reads the "from" extra into source, and setupViews uses it and the saved
 * rowPosition to set maxCount. Folders come from a list cached on HoardingApplication or from
 * FolderLoadTask, which scans MediaStore. Folder names fill a horizontal strip, and the chosen
 * folder's images fill a four-column grid. Taps add paths to the application-wide selectedPaths
 * through selectedImagesAdapter until maxCount is reached, and ok checks the count before starting
 * FreeStyle, BlendCollage or GridMainActivity.
 */
package frames.techtouch.hordingframe;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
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

public class GridFolders extends BaseAdActivity {


    /**
     * Static, and overwritten on each pass of FolderLoadTask's loop, so after a scan it holds only
     * the last folder's image list.
     */
    public static ArrayList<String> folderImagePaths;
    /**
     * After loading, index 0 is the "recent" entry and the scanned folders follow in descending
     * image count.
     */
    public ArrayList<FolderItem> folders;
    RecyclerView gridView;
    FolderAdapter folderAdapter;
    ImageListAdapter selectedImagesAdapter;
    RecyclerView listView;
    HorizontalListView horizontalList;
    TextView countText;
    ImageView nextButton;
    /**
     * source is the launching intent's "from" extra and picks both the limit and the next screen;
     * selectPrefix and photosWord are string resources used to build the prompt text.
     */
    String source, selectPrefix, photosWord;


    /**
     * Set only in setupViews. If rowPosition falls outside 0 to 55 under the grid branch, no case
     * matches and it keeps its default of 0, so onImageClick adds no image.
     */
    int maxCount;
    TextView folderText;
    AdView adManager;
    private ImageGridAdapter imageAdapter;

    /**
     * Array copy of the path list from the last onImageClick, indexed by the tapped grid position.
     */
    private String[] pathsArray;


    private void scrollListToEnd() {
        // getCount is read when the runnable runs, 500 ms later, so the strip scrolls to the item
        // count at that moment rather than when the post was made.
        horizontalList.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalList.scrollToItem(selectedImagesAdapter.getCount() - 1);
            }
        }, 500);
    }


    /**
     * Does nothing when nothing is selected. Otherwise it empties the shared selection, redraws
     * the selected strip and the grid, and restores the opening prompt.
     */
    public void delete(View view) {

        if (HoardingApplication.getInstance().selectedPaths != null && HoardingApplication.getInstance().selectedPaths.size() > 0) {
            HoardingApplication.getInstance().selectedPaths.clear();
            selectedImagesAdapter.notifyDataSetChanged();
            if (source.equals("start")) {
                // Only "start" gets the "1 to 9" wording back; every other source, including
                // addimage, freestyle and blend, shows maxCount, for example "Select 9 photos".
                countText.setText(selectPrefix + " 1 to 9 " + photosWord);
            } else {
                countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
            }
            imageAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Returns every distinct folder that holds at least one external image, sorted by path. It
     * returns an empty list when the query gives no cursor or no rows.
     */
    public ArrayList<String> getFolderPaths() {
        // The TreeSet drops duplicate folders, since many images share one folder, and keeps the
        // set in natural string order.
        SortedSet<String> folders = new TreeSet<String>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The DATA column holds each image's file path, which is why column 0 is read below.
        String[] proj = {MediaStore.Images.Media.DATA};
        ContentResolver cr = getContentResolver();
        Cursor cursor = uri != null ? cr.query(uri, proj, null, null, null) : null;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(0);
                // Cuts the path at its last '/', so "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM".
                // A null DATA value or one with no '/' is skipped.
                try {
                    folders.add(path.substring(0, path.lastIndexOf("/")));
                } catch (Exception e) {
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            // The cursor is closed once all rows have been read, before the folder set is copied
            // out.
            cursor.close();
        }


        return new ArrayList<String>(folders);
    }


    /**
     * Replaces the grid's adapter on each folder change, so imageAdapter always points at the grid
     * currently shown; onImageClick, removeImageAt and delete notify that instance.
     */
    public void setImageList(ArrayList<String> imagePaths) {
        imageAdapter = new ImageGridAdapter(GridFolders.this, imagePaths);
        gridView.setAdapter(imageAdapter);

    }

    public void next(View view) {

        // The next button and the ok action share one path, so both apply the same count checks.
        ok(view);

    }

    /**
     * Adapters are assigned only here and in FolderLoadTask.onPostExecute, so code using
     * folderAdapter, selectedImagesAdapter or imageAdapter needs one of them to have run. Any
     * exception is caught and ignored, which leaves the lists without adapters.
     */
    void initFolders() {
        try {


            // A non-empty cached list from an earlier scan is reused synchronously; otherwise the
            // background scan runs and fills the cache.
            if (HoardingApplication.getInstance().folders != null && HoardingApplication.getInstance().folders.size() != 0) {

                folders = HoardingApplication.getInstance().folders;
                folderAdapter = new FolderAdapter(this, folders);
                // The selected strip is built over the application-wide selectedPaths list, so a
                // selection kept for addimage shows up again here.
                selectedImagesAdapter = new ImageListAdapter(this, HoardingApplication.getInstance().selectedPaths);
                listView.setAdapter(folderAdapter);
                horizontalList.setAdapter(selectedImagesAdapter);
                // Both index choices agree here because setupViews set folderIndex to 0 just before.
                setImageList(folders.get(ImageScaler.folderIndex).images);
                // Takes the text after the last '/': "/sdcard/DCIM/Camera" gives "Camera", shown
                // as "Camera(12)" for 12 images. The recent entry's path has no '/', so
                // lastIndexOf returns -1, the start becomes 0 and the whole label is kept.
                String name = folders.get(0).path.substring(folders.get(0).path.lastIndexOf("/") + 1, folders.get(0).path.length());
                folderText.setText(name + "(" + folders.get(0).count + ")");
            } else {
                new FolderLoadTask().execute();
            }
        } catch (Exception e) {
        }


    }

    public void ok(View view) {

        // addimage needs at least one selected image but has no upper check here; onImageClick
        // already caps it at 9.
        if (source.equals("addimage")) {
            if (HoardingApplication.getInstance().selectedPaths != null && HoardingApplication.getInstance().selectedPaths.size() > 0) {


                Intent i = new Intent(this, GridMainActivity.class);


                if (source.equals("grid")) {
                    Activity activity = GridMainActivity.currentActivity;
                    if (activity != null) {
                        activity.finish();
                    }
                    i.putExtra("from", "grid");

                    startActivity(i);
                    finish();

                } else {
                    // Any GridMainActivity instance held in its static currentActivity is finished
                    // first, so only the new one started below stays on the stack.
                    Activity activity = GridMainActivity.currentActivity;
                    if (activity != null) {
                        activity.finish();
                    }
                    i.putExtra("from", "folder");

                    startActivity(i);
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.atleast), Toast.LENGTH_SHORT).show();

            }
        } else {
            // freestyle, blend and start pass this gate with any count and are then held to at
            // least one image below; all other sources need exactly maxCount images.
            if (source.equals("freestyle") || source.equals("blend") || source.equals("start") || HoardingApplication.getInstance().selectedPaths.size() == maxCount) {
                if (HoardingApplication.getInstance().selectedPaths != null && HoardingApplication.getInstance().selectedPaths.size() > 0) {

                    Intent i;
                    if (source.equals("freestyle")) {
                        i = new Intent(this, FreeStyle.class);

                    } else if (source.equals("blend")) {

                        i = new Intent(this, BlendCollage.class);
                    } else {
                        i = new Intent(this, GridMainActivity.class);
                    }
                    if (source.equals("grid")) {
                        i.putExtra("from", "grid");
                    } else {
                        i.putExtra("from", "folder");
                    }
                    startActivity(i);

                    finish();

                    showAdIfLoaded();

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.atleast), Toast.LENGTH_SHORT).show();

                }
            } else {
                // Tells how many are still missing: with maxCount 3 and 1 selected, the toast
                // reads the pls string, then "2", then the moreimage string.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.pls) + " "
                        + (maxCount - HoardingApplication.getInstance().selectedPaths.size()) + " " + getResources().getString(R.string.moreimage), Toast.LENGTH_SHORT).show();

            }
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }


    public static class ImageFolderComparator implements Comparator<FolderItem> {

        @Override
        public int compare(FolderItem p1, FolderItem p2) {

            // Orders folders by descending image count: compare(12 images, 5 images) returns 5 -
            // 12 = -7, so the larger folder comes first. Counts are list sizes, so the subtraction
            // stays within int range.
            return p2.count - p1.count;
        }

    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.folder_image);
        // Must run before setupViews, which reads rowPosition from these preferences.
        AppSettings.getInstance().loadPreferences(getApplicationContext());


        gridView = (RecyclerView) findViewById(R.id.gridview);


        folderText = (TextView) findViewById(R.id.folder);
        gridView.setLayoutManager(new GridLayoutManager(this, 4));
        final FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adManager = new AdView(this);
        // The launching intent must carry a "from" extra, since source.equals is called on it
        // below and throughout with no null check.
        source = getIntent().getStringExtra("from");
        // Only addimage keeps an earlier selection so that images can be added to it; setupViews
        // clears it again for most other sources.
        if (!source.equals("addimage")) {
            HoardingApplication.getInstance().selectedPaths.clear();
        }
        HoardingApplication.getInstance().permissionAsked = false;
        HoardingApplication.getInstance().scanning = false;
        // Posted to the container's queue, so the banner load runs after onCreate returns.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                ImageUtils.loadBannerAd(GridFolders.this, GridFolders.this, adManager, adContainer);
            }
        });


        // Runs before either folder-loading path because it finds the list views, sets maxCount
        // and resets folderIndex, all of which initFolders and FolderLoadTask use.
        setupViews();

        // On API 23 and later, loading waits for onRequestPermissionsResult with request code 1;
        // older versions load right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            initFolders();

        }


    }

    @Override
    protected void onDestroy() {
        // The AdView created in onCreate is paused, resumed and destroyed along with this
        // activity's lifecycle.
        adManager.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        adManager.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the request code passed in onCreate. If the permission is denied, no folders
            // are loaded and the lists stay empty.
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initFolders();
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adManager.resume();

    }

    /**
     * Shows the chosen folder's images and records its index in the static folderIndex.
     */
    public void selectFolder(int position) {
        // position indexes folders, so 0 opens the recent entry and later positions open the
        // scanned folders in count order.
        setImageList(folders.get(position).images);
        ImageScaler.folderIndex = position;
        // Redraws the folder strip after folderIndex changes.
        folderAdapter.notifyDataSetChanged();
        // Same label rule as in initFolders: text after the last '/' plus the image count in
        // brackets.
        String name = folders.get(position).path.substring(folders.get(position).path.lastIndexOf("/") + 1, folders.get(position).path.length());
        folderText.setText(name + "(" + folders.get(position).count + ")");
    }

    public void onImageClick(List<String> paths, int position,
                             TextView selIndicator, long id) {


        // paths is the list shown in the grid, and position is the tapped cell's index in it.
        pathsArray = paths.toArray(new String[paths.size()]);

        // The lock and currentPath are set on every tap, even when the limit has been reached and
        // nothing is added.
        ImageScaler.isLocked = true;


        ImageScaler.currentPath = pathsArray[position];


        // add image to scroll list if not reached max limit
        if (HoardingApplication.getInstance().selectedPaths.size() < maxCount) {
            // The limit is tested against selectedPaths while the path is added through
            // selectedImagesAdapter, which was built over that list. With maxCount 3 and 2
            // selected, one more tap is accepted and a fourth is refused.
            imageAdapter.setSelectedPosition(position);
            selectedImagesAdapter.addPath(pathsArray[position]);
            scrollListToEnd();
            imageAdapter.notifyDataSetChanged();
            // Builds "N" plus the photos, added and max strings and the limit in brackets, for
            // example "3 photos added (max 9)" in English.
            countText.setText(selectedImagesAdapter.getCount() + " " + getResources().getString(R.string.photos) +
                    " " + getResources().getString(R.string.added) + " (" +
                    getResources().getString(R.string.max) + " " + maxCount + ")");
        } else {
            // -1 clears the grid's marked cell when a tap is refused.
            imageAdapter.setSelectedPosition(-1);

            if (source.equals("start")) {
                // start gets its own message; other sources reuse the "Select N photos" prompt.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.youcan), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), selectPrefix + " " + maxCount + " " + photosWord, Toast.LENGTH_SHORT).show();

            }
            imageAdapter.notifyDataSetChanged();
        }


    }


    /**
     * index must be valid in paths; that path, not the item at index in the strip, is what gets
     * removed from the selection.
     */
    public void removeImageAt(int index, List<String> paths) {


        selectedImagesAdapter.removePath(paths.get(index));
        // Moves the strip to its last remaining item; with nothing left this passes -1.
        horizontalList.setSelection(selectedImagesAdapter.getCount() - 1);
        selectedImagesAdapter.notifyDataSetChanged();
        // Same counter text as in onImageClick, rebuilt from the strip's count after the removal.
        countText.setText(selectedImagesAdapter.getCount() + " " + getResources().getString(R.string.photos) +
                " " + getResources().getString(R.string.added) + " (" +
                getResources().getString(R.string.max) + " " + maxCount + ")");
        // The grid is redrawn too, since it shows which images are selected.
        imageAdapter.notifyDataSetChanged();
    }


    void setupViews() {
        countText = (TextView) findViewById(R.id.addImagesSize);

        // folderIndex is static and outlives this activity, so each new screen starts again at the
        // first folder.
        ImageScaler.folderIndex = 0;

        // Only used in the final branch, where the layout row picks the required image count.
        int rowPosition = AppSettings.getInstance().rowPosition;
        selectPrefix = getResources().getString(R.string.select);
        photosWord=getResources().getString(R.string.photos);
        // start, addimage, freestyle and blend all allow up to 9 images; of these only addimage
        // keeps the existing selection.
        if (source.equals("start")) {
            maxCount = 9;
            countText.setText(selectPrefix + " 1 to 9 " + photosWord);
            HoardingApplication.getInstance().selectedPaths.clear();
        } else if (source.equals("addimage")) {
            maxCount = 9;
            countText.setText(selectPrefix + " 1 to 9 " + photosWord);
        } else if (source.equals("freestyle")) {
            maxCount = 9;
            countText.setText(selectPrefix + " 1 to 9 " + photosWord);
            HoardingApplication.getInstance().selectedPaths.clear();

        } else if (source.equals("blend")) {
            maxCount = 9;
            countText.setText(selectPrefix + " 1 to 9 " + photosWord);
            HoardingApplication.getInstance().selectedPaths.clear();
        } else {
            // Any other source, such as grid, clears the selection and needs exactly the count for
            // the chosen row; for example rowPosition 7 sets 6 and shows "Select 6 photos".
            HoardingApplication.getInstance().selectedPaths.clear();
            switch (rowPosition) {
                case 0:
                    maxCount = 1;
                    // Writes "1" directly instead of maxCount, which gives the same text.
                    countText.setText(selectPrefix + " 1 " + photosWord);
                    break;
                case 1:
                    maxCount = 2;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 2:
                    maxCount = 2;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 3:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 4:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 5:
                    maxCount = 4;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 6:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 7:
                    maxCount = 6;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 8:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 9:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 10:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 11:
                    maxCount = 6;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 12:
                    maxCount = 8;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 13:
                    maxCount = 7;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 14:
                    maxCount = 8;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 15:
                    maxCount = 7;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 16:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 17:
                    maxCount = 8;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 18:
                    maxCount = 8;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 19:
                    maxCount = 9;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 20:
                    maxCount = 4;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 21:
                    maxCount = 4;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 22:
                    maxCount = 4;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 23:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 24:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 25:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 26:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 27:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 28:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 29:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 30:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 31:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 32:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 33:
                    maxCount = 5;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 34:
                    maxCount = 6;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 35:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 36:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 37:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 38:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 39:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 40:
                    maxCount = 3;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 41:
                    maxCount = 4;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 42:
                    maxCount = 4;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 43:
                    maxCount = 4;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 44:
                    maxCount = 4;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 45:
                    maxCount = 4;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 46:
                    maxCount = 4;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 47:
                    maxCount = 4;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 48:
                    maxCount = 7;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 49:
                    maxCount = 7;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 50:
                    maxCount = 7;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 51:
                    maxCount = 7;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 52:
                    maxCount = 7;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 53:
                    maxCount = 7;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 54:
                    maxCount = 6;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                case 55:
                    maxCount = 6;
                    countText.setText(selectPrefix + " " + maxCount + " " + photosWord);
                    break;
                default:
                    break;
            }
        }


        // listView holds the folder strip, laid out horizontally, while horizontalList holds the
        // selected images; adapters are attached later once folders exist.
        listView = (RecyclerView) findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        horizontalList = (HorizontalListView) findViewById(R.id.list2);

        nextButton = (ImageView) findViewById(R.id.nextImage);

        // The next button starts blinking as soon as the screen is set up.
        ImageUtils.blinkAnimation(nextButton);


    }

    private class FolderLoadTask extends AsyncTask<String, String, String> {

        private String result;

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and writes both the folders field and the application cache
            // before onPostExecute reads them. Any exception is swallowed, leaving whatever had
            // been built so far.
            try {
                List<String> folderPaths = getFolderPaths();

                folders = new ArrayList<FolderItem>();

                for (int i = 0; i < folderPaths.size(); i++) {

                    FolderItem folder = new FolderItem();

                    // Each folder's image list comes from ImageUtils, not from the MediaStore rows
                    // used to find the folder.
                    folderImagePaths = ImageUtils.listImageFiles(folderPaths.get(i));


                    folder.images = folderImagePaths;
                    folder.path = folderPaths.get(i);
                    folder.count = folderImagePaths.size();
                    folders.add(folder);


                }


                // The sort runs before the recent entry is inserted, so recent stays at index 0
                // whatever its count.
                Collections.sort(folders, new ImageFolderComparator());
                FolderItem recent = new FolderItem();

                ArrayList<String> recentStored = HoardingUtils.loadRecentImagePaths(GridFolders.this);
                recent.images = recentStored;
                // Its path is the recent string resource, with no '/', so the label code shows it
                // whole.
                recent.path = getResources().getText(R.string.recent).toString();
                recent.count = (HoardingUtils.loadRecentImagePaths(GridFolders.this).size());
                folders.add(0, recent);

                // Cached so that later openings of this screen skip the scan through initFolders;
                // folders and the cache are the same list object.
                HoardingApplication.getInstance().folders = folders;
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Paired with showProgress(1) in onPreExecute, closing the progress display once the
            // scan has finished.
            showProgress(0);
            folderAdapter = new FolderAdapter(GridFolders.this, folders);
            selectedImagesAdapter = new ImageListAdapter(GridFolders.this, HoardingApplication.getInstance().selectedPaths);
            listView.setAdapter(folderAdapter);
            horizontalList.setAdapter(selectedImagesAdapter);
            // folderIndex was reset to 0 in setupViews, so this opens the same folder the label
            // below names.
            setImageList(folders.get(ImageScaler.folderIndex).images);

            // This local shadows the field but looks up the same view id, so both refer to one
            // label.
            TextView folderText = (TextView) findViewById(R.id.folder);
            String name = folders.get(0).path.substring(folders.get(0).path.lastIndexOf("/") + 1, folders.get(0).path.length());
            folderText.setText(name + "(" + folders.get(0).count + ")");
            // The heading typeface is applied to the folder label here, on the scan path.
            folderText.setTypeface(HoardingUtils.loadHeadingFont(GridFolders.this));
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground starts.
            showProgress(1);
        }

    }


}
