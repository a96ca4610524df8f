/*
 * Shows the built-in hoarding frames with placeholder rows mixed in, and lets the user open a
 * frame in EditingPage or bring their own photo from the gallery or camera into CustomFrame.
 * onCreate rebuilds the shared HoardingUtils.frameListItems from imageResources, prepares a Temp
 * folder for camera output and wires the touch, scroll and click listeners. The touch listener's
 * userScrolling flag and the stored last scroll position decide when scrolling down hides the
 * toolbar. Photos come back through onActivityResult, which decodes them, rotates them by EXIF and
 * hands the bitmap on through HoardingUtils.cachedBitmap. On API 23+ the camera path first passes
 * through onRequestPermissionsResult.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import frames.techtouch.hordingframe.adapter.NativeAdAdapter;
import frames.techtouch.hordingframe.shape.ConstantFlag;
import frames.techtouch.hordingframe.shape.DefaultSelectable;
import frames.techtouch.hordingframe.helper.HoardingUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

public class HoardingGrid extends BaseAdActivity {
    /**
     * Tracks whether the scroll listener has hidden toolbarLayout; upward scrolls only reset this
     * flag, and the toolbar becomes visible again only at the very top of the list.
     */
    public boolean toolbarHidden;
    /**
     * The touch listener sets this true after the finger lifts (ACTION_UP) and false while it is
     * down, so the scroll listener hides the toolbar only while the list moves on after the touch
     * ends.
     */
    public boolean userScrolling;
    /**
     * Counts downward scroll callbacks; the first one never hides the toolbar because the check
     * needs this to be non-zero.
     */
    int scrollEvents = 0;

    LinearLayout toolbarLayout;

    /**
     * Request code for the gallery pick; the camera uses 100, and the camera permission request
     * uses 1 on its own callback.
     */
    int pickRequestCode = 1;
    /**
     * Folder for the camera's temp.jpg, set in onCreate to external storage when mounted, else to
     * an app-private directory.
     */
    File tempDir;
    String imagePath;
    Button customButton;
    ListView frameList;

    /**
     * Scroll position from the last onScroll call that did not return early; the next call
     * compares against it to tell the direction.
     */
    int lastFirstVisibleItem;
    int lastVisibleCount;

    NativeAdAdapter adapter;

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void showOptionsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.hoarding_option_dlg);

        Button select = dialog.findViewById(R.id.select);
        Button take = dialog.findViewById(R.id.take);
        Button cancel = dialog.findViewById(R.id.cancel);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }
        });

        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // On API 23+ the camera opens only after onRequestPermissionsResult sees
                    // request code 1 granted.
                    HoardingUtils.requestCameraPermission(HoardingGrid.this, 1);
                }
                else
                {
                    openCamera();
                }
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

    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, pickRequestCode);
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to this fixed name, which the request-code-100 branch of
        // onActivityResult searches for in tempDir.
        File temp = new File(tempDir, "temp.jpg");
        Uri tempUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            tempUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", temp);
        }
        else tempUri = Uri.fromFile(temp);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        startActivityForResult(cameraIntent, 100);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Bitmap bitmap = null;
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == pickRequestCode) {
                Uri imageUri = intent.getData();

                HoardingUtils.getAvailableMemoryMb();
                // ExifInterface reads orientation from a file path, while the pixels are read
                // through the content stream, so both are needed.
                imagePath = getRealPathFromUri(imageUri);
                System.out.println("Image Path : " + imagePath);
                InputStream imageStream = null;
                try {
                    imageStream = getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Subsampling decodes a smaller bitmap to limit memory use on large photos.
                    options.inSampleSize = 3;
                    // Undecodable data leaves bitmap null, so bitmap.getWidth() below throws and
                    // the outer catch shows the toast.
                    bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    if (imageStream != null) {
                        imageStream.close();
                    }

                    int rotate = 0;
                    try {
                        // A null or unreadable imagePath makes this throw; the catch keeps rotate
                        // at 0, so the image is used unrotated.
                        ExifInterface exif = new ExifInterface(imagePath);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                        // Only the three pure rotations are mapped; normal, mirrored and unknown
                        // orientations keep 0. For example, ORIENTATION_ROTATE_90 gives a 90
                        // degree turn.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);

                    // createBitmap with the matrix and filtering makes a rotated copy, e.g. a
                    // 1000x750 decode with rotate 90 becomes 750x1000; it is stored in the static
                    // HoardingUtils.cachedBitmap before CustomFrame starts.
                    HoardingUtils.cachedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // ActivityOptions.makeCustomAnimation needs API 16, so older devices start
                    // CustomFrame without the custom transition.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        startActivity(new Intent(this, CustomFrame.class), ActivityOptions.makeCustomAnimation(getApplicationContext(),
                                R.anim.anim1, R.anim.anim2).toBundle());
                    } else {
                        startActivity(new Intent(this, CustomFrame.class));
                    }

                    System.gc();
                } catch (Exception e) {
                    Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
                }
            }

            // Since pickRequestCode is 1, a result can match only one of the two branches.
            if (requestCode == 100 && resultCode == RESULT_OK) {
                File temp = tempDir;
                File[] files = tempDir.listFiles();
                // A null listFiles result is swapped for an empty array, so the loop runs zero
                // times. If temp.jpg is not found, temp stays the directory itself, decodeFile
                // returns null and the toast below shows.
                for (File f : files != null ? files : new File[0]) {
                    if (f.getName().equals("temp.jpg")) {
                        temp = f;
                        break;
                    }
                }

                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = 3;
                Bitmap captured = BitmapFactory.decodeFile(temp.getAbsolutePath(), bitmapOptions);
                if (captured == null) {
                    Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
                    return;
                }

                int rotate = 0;
                try {
                    ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);

                HoardingUtils.cachedBitmap = Bitmap.createBitmap(captured, 0, 0, captured.getWidth(), captured.getHeight(), matrix, true);

                // Removed once decoded, since the rotated bitmap already holds the pixels and the
                // next capture reuses the same name.
                temp.delete();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    startActivity(new Intent(this, CustomFrame.class), ActivityOptions.makeCustomAnimation(getApplicationContext(),
                            R.anim.anim1, R.anim.anim2).toBundle());
                } else {
                    startActivity(new Intent(this, CustomFrame.class));
                }
                System.gc();
            }
        }
    }

    @SuppressLint({"NewApi", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.hoarding_grid);

            toolbarLayout = findViewById(R.id.lay);

            customButton = findViewById(R.id.customButton);
            frameList = findViewById(R.id.gridview);

            // The list is static and shared, so it is cleared before refilling to keep frames from
            // piling up each time this activity is created.
            if (HoardingUtils.frameListItems != null) {
                HoardingUtils.frameListItems.clear();
            }
            for (int i = 0; i < HoardingUtils.imageResources.length; i++) {
                HoardingUtils.frameListItems.add(new ConstantFlag(HoardingUtils.imageResources[i]));

            }
            // Insert a placeholder item at index 1 and every fifth position after it
            for (int i = 0; i < HoardingUtils.frameListItems.size(); i++) {
                // The list grows by one on each insert, so placeholders land at 1, 6, 11 and so
                // on, with four frames between them; e.g. 10 frames end as 13 items with
                // placeholders at 1, 6 and 11.
                if (i % 5 == 1)
                    HoardingUtils.frameListItems.add(i, new DefaultSelectable("A"));
                System.out.println();
            }
            // The adapter gets the same list object, so the click handler can index it with
            // adapter positions.
            adapter = new NativeAdAdapter(this, HoardingUtils.frameListItems, this);



            // Camera output goes to a Temp folder on external storage when mounted, otherwise to
            // the app's private app_Temp directory.
            if (isExternalStorageMounted()) {
                final File sdCard = Environment.getExternalStorageDirectory();
                tempDir = new File(sdCard.getAbsolutePath() + "/Temp");

                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
            } else {
                final ContextWrapper cw = new ContextWrapper(this);
                tempDir = cw.getDir("Temp", Context.MODE_PRIVATE);

                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
            }

            frameList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false in every case lets the ListView still handle the touch and
                    // do its own scrolling.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        userScrolling = true;
                        return false;
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        userScrolling = false;

                    }

                    return false;
                }
            });

            frameList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // A smaller first visible index than last time means the list moved up; this
                    // only clears toolbarHidden and leaves the toolbar's visibility as it is.
                    if (lastFirstVisibleItem > firstVisibleItem) {
                        if (toolbarHidden && userScrolling) {
                            toolbarHidden = false;
                        }
                    } else if (lastFirstVisibleItem < firstVisibleItem) {
                        // Moving down hides the toolbar only after at least one earlier downward
                        // callback and only while userScrolling is true.
                        if (!toolbarHidden && scrollEvents != 0 && userScrolling) {
                            toolbarLayout.setVisibility(View.GONE);
                            Log.e(getClass().toString(), "scrolling down");
                            toolbarHidden = true;
                        }
                        scrollEvents++;
                    } else {
                        // With the same first item, more visible rows than before is treated as
                        // moving down and fewer as moving up.
                        if (lastVisibleCount < visibleItemCount) {
                            if (!toolbarHidden && scrollEvents != 0 && userScrolling) {
                                toolbarLayout.setVisibility(View.GONE);
                                Log.e(getClass().toString(), "scrolling down");
                                toolbarHidden = true;
                            }
                            scrollEvents++;
                            Log.e(getClass().toString(), "scrolling down");
                        } else if (lastVisibleCount > visibleItemCount) {
                            if (toolbarHidden && userScrolling) {
                                toolbarHidden = false;
                            }

                        }
                    }
                    // At the very top or bottom the last scroll position is left unchanged
                    if (firstVisibleItem == 0) {
                        View v = frameList.getChildAt(0);
                        int offset = v == null ? 0 : v.getTop();
                        if (offset == 0) {
                            toolbarLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else if (totalItemCount - visibleItemCount == firstVisibleItem) {
                        View v = frameList.getChildAt(totalItemCount - 1);
                        int offset = v != null ? v.getTop() : 0;
                        if (offset == 0) {
                            return;
                        }
                    }

                    lastFirstVisibleItem = firstVisibleItem;
                    lastVisibleCount = visibleItemCount;
                }
            });

            frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The position counts the ad rows too, so the frame index is looked up from
                    // the row's frame. An ad row holds no frame.
                    if (!(HoardingUtils.frameListItems.get(position) instanceof ConstantFlag)) return;
                    // The frame's index in imageResources, found by value, goes into
                    // HoardingUtils.stickerSelection, and fromCustomFrame is set false to mark a
                    // built-in frame pick before EditingPage starts.
                    HoardingUtils.stickerSelection = Arrays.asList(HoardingUtils.imageResources).indexOf(((ConstantFlag) HoardingUtils.frameListItems.get(position)).value);
                    HoardingUtils.fromCustomFrame = false;
                    startActivity(new Intent(HoardingGrid.this, EditingPage.class));
                    BaseAdActivity.showAdIfLoaded();
                }
            });

            customButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionsDialog();
                }
            });

            frameList.setAdapter(adapter);

        } catch (Exception e) {
            // Any exception while building the screen sends the user back to MainScreen;
            // FLAG_ACTIVITY_CLEAR_TOP drops the activities above an existing MainScreen in the
            // task.
            Intent intent = new Intent(this, MainScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    // Handles the result of the camera permission request

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults means the request was cancelled, which is handled like a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(HoardingGrid.this, "Permission denied to open camera", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        // Reset each time this screen returns to the front, the same value a built-in frame pick
        // sets.
        HoardingUtils.fromCustomFrame = false;
        super.onResume();
    }

    /**
     * Returns the DATA column of the first row for the given content URI, or null when the query
     * gives no such row.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // columnIndex is -1 when the provider has no DATA column, and moveToFirst is false on
            // an empty result; both give null, and the finally block closes the cursor either way.
            return columnIndex != -1 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
        } finally {
            cursor.close();
        }
    }


}
