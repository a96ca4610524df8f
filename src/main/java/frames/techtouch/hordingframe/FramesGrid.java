/*
 * Shows a grid of template thumbnails; a tap records the tapped index in the shared AppSettings,
 * persists it, then opens GridFolders marked as coming from the grid screen. The index written is
 * the adapter position, so the order of templateThumbs is the order in which rowPosition is read
 * everywhere else, and inserting or reordering entries shifts every later template's index.
 */
package frames.techtouch.hordingframe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import frames.techtouch.hordingframe.adapter.HoardingImageAdapter;

/**
 * Lists every grid template. A tap stores it as AppSettings.rowPosition and opens GridFolders to
 * pick exactly that many photos; the grid editor then opens in that template.
 */
public class FramesGrid extends BaseAdActivity {

    /**
     * Thumbnail of each template, in rowPosition order.
     */
    static final Integer[] templateThumbs = {
            R.drawable.im1, R.drawable.im2, R.drawable.im3, R.drawable.im4, R.drawable.im5, R.drawable.im6, R.drawable.im7,
            R.drawable.im8, R.drawable.im9, R.drawable.im10, R.drawable.im11, R.drawable.im12, R.drawable.im13, R.drawable.im14,
            R.drawable.im15, R.drawable.im16, R.drawable.im17, R.drawable.im18, R.drawable.im19, R.drawable.im20, R.drawable.im21,
            R.drawable.im22, R.drawable.im23, R.drawable.im24, R.drawable.im28, R.drawable.im29, R.drawable.im30, R.drawable.im31,
            R.drawable.im32, R.drawable.im33, R.drawable.im34, R.drawable.im35, R.drawable.im36, R.drawable.im37, R.drawable.im25,
            R.drawable.im38, R.drawable.im39, R.drawable.im40, R.drawable.im41, R.drawable.im42, R.drawable.im43, R.drawable.im44,
            R.drawable.im45, R.drawable.im46, R.drawable.im47, R.drawable.im48, R.drawable.im49, R.drawable.im50, R.drawable.im51,
            R.drawable.im52, R.drawable.im53, R.drawable.im54, R.drawable.im55, R.drawable.im56, R.drawable.im26, R.drawable.im27};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frames_grid);
        GridView grid = findViewById(R.id.templates);
        // The adapter gets the array itself, so item position i shows templateThumbs[i]; the click
        // handler depends on this when it stores the position.
        grid.setAdapter(new HoardingImageAdapter(this, templateThumbs));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppSettings.getInstance().rowPosition = position;
                // Saved before the next activity starts, so GridFolders and the editor after it
                // find the new rowPosition already stored.
                AppSettings.getInstance().savePreferences(getApplicationContext());
                // The "from" extra with value "grid" is the only data passed; the chosen template
                // travels through AppSettings.
                startActivity(new Intent(FramesGrid.this, GridFolders.class).putExtra("from", "grid"));
            }
        });
    }
}
