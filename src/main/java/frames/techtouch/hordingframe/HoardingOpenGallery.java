/*
 * Shows a three-column grid of the app's saved photos and videos from two folders under DCIM, each
 * sorted newest first when the screen opens, with tabs to switch between them, long-press
 * multi-selection, deletion and sharing. onCreate fills the static photoPaths and videoPaths
 * lists, then photo() or video() points displayedPaths at one of them and installs a fresh
 * GalleryAdapter. Taps either open a viewer, after storing selectedPosition, or toggle an entry in
 * selectedPaths and the adapter's parallel selectedIndices. deleteSelected removes the selected
 * files, rebuilds the current list from its folder and leaves selection mode.
 */
package frames.techtouch.hordingframe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import frames.techtouch.hordingframe.helper.HoardingUtils;
import frames.techtouch.hordingframe.helper.ImageUtils;
import frames.techtouch.hordingframe.video_maker.ShowVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HoardingOpenGallery extends BaseAdActivity {
	private GalleryAdapter adapter;
	RecyclerView gridView;

	/**
	 * Absolute photo paths; they are static, so they outlive any single instance of this activity.
	 */
	public static List<String> photoPaths;
	private int itemCount;
	/**
	 * True from the first long press until back, the back key or a delete; while set, taps toggle
	 * selection instead of opening a viewer.
	 */
	public boolean selectionMode;
	/**
	 * Chooses which list onBindViewHolder reads and which MIME type share() sends, so it must
	 * always match the list the adapter was built from.
	 */
	boolean showingVideos;
	ImageView deleteButton, backButton, shareButton;
	TextView modeLabel, countView, photoTab, videoTab;

	/**
	 * Adapter position of the last item tapped outside selection mode, set just before the viewer
	 * activity starts.
	 */
	public static int selectedPosition;
	public static List<String> videoPaths;
	/**
	 * Alias to photoPaths or videoPaths, not a copy; it maps an adapter position to the path
	 * stored in selectedPaths.
	 */
	public static List<String> displayedPaths;
	/**
	 * Kept in the same order as the adapter's selectedIndices, so index i of both lists describes
	 * one selected item.
	 */
	public static List<String> selectedPaths = new ArrayList<String>();
	File photoDir, videoDir;
	/**
	 * Held in a field so the anonymous click listeners in showDeleteDialog can dismiss it.
	 */
	Dialog dialog;
	AdView adHelper;


	public static String getVideoDuration(Context context, String videoPath) {
		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		String time = "";
		try {
			metaRetriever.setDataSource(videoPath);
			time = formatDuration(Long.parseLong(metaRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
		} catch (RuntimeException e) {
			// A file that cannot be read, or whose duration is missing or not numeric, shows no time.
		} finally {
			// release() declares IOException since API 29.
			try { metaRetriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
		}
		return time;
	}

	/**
	 * Takes milliseconds and drops the remainder below one second; for example 3725000 gives 3725
	 * s, so hours 1, minutes 2, seconds 5, giving "01:02:05", while 95000 gives "01:35". Hours
	 * wrap at 24, so 25 hours shows as 01.
	 */
	public static String formatDuration(long duration) {
		duration = duration / 1000;
		long seconds = duration % 60;
		long minutes = (duration / 60) % 60;
		long hours = (duration / 3600) % 24;

		if (hours > 0) {
			return String.format("%02d:%02d:%02d",
					hours,
					minutes, seconds);
		} else {
			return String.format("%02d:%02d", minutes, seconds);
		}
	}
	/**
	 * Reuses the info_dlg layout, relabelling its rate and exit buttons as yes and no; yes deletes
	 * every selected file, while no only closes the dialog and offers an ad.
	 */
	private void showDeleteDialog(){
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		dialog.setContentView(R.layout.info_dlg);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView rateButton = (TextView) dialog
				.findViewById(R.id.rate);
		TextView exitButton = (TextView) dialog
				.findViewById(R.id.exit);
		TextView desc = (TextView) dialog.findViewById(R.id.desc);
		TextView head = (TextView) dialog.findViewById(R.id.head);
		desc.setText(getResources().getString(R.string.doyou));
		exitButton.setText(getResources().getString(R.string.no));
		head.setText(getResources().getString(R.string.delete));
		rateButton.setText(getResources().getString(R.string.yes));
		head.setTextColor(Color.RED);
		rateButton.setTextColor(Color.RED);
		rateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteSelected();
				dialog.dismiss();


			}
		});
		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				showAdIfLoaded();


			}
		});
		dialog.show();
	}
	/**
	 * Confirming stores galleryShare as true, so onCreate stops showing this notice; dismissing
	 * with the other button stores nothing, and the notice returns on the next onCreate.
	 */
	private void showShareInfoDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		dialog.setContentView(R.layout.info_dlg);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		TextView rateButton = (TextView) dialog
				.findViewById(R.id.rate);
		TextView exitButton = (TextView) dialog
				.findViewById(R.id.exit);
		TextView desc = (TextView) dialog.findViewById(R.id.desc);
		desc.setText(getResources().getString(R.string.deleteshareinfo));
		TextView head = (TextView) dialog.findViewById(R.id.head);

		rateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppSettings.getInstance().galleryShare = true;
				AppSettings.getInstance().savePreferences(getApplicationContext());
				dialog.dismiss();

			}
		});
		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();


			}
		});
		dialog.show();

	}
	/**
	 * Leaves selection mode by restoring the header views and emptying both selection lists; the
	 * redraw hides every check icon, because onBindViewHolder hides it for positions not in
	 * selectedIndices.
	 */
	public void back(View v) {

		selectionMode = false;
		deleteButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		countView.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		modeLabel.setVisibility(View.VISIBLE);
		selectedPaths.clear();
		adapter.selectedIndices.clear();
		adapter.notifyDataSetChanged();
	}

	public void delete(View v) {
		showDeleteDialog();
	}
	/**
	 * Asks the media scanner to rescan the root of external storage, so the gallery index drops
	 * deleted files; deleteSelected calls this once per deleted file.
	 */
	public void rescanStorage() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Log.e("-->", " >= 14");
			MediaScannerConnection.scanFile(this, new String[] { Environment
					.getExternalStorageDirectory().toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					Log.e("ExternalStorage", "Scanned " + path + ":");
					Log.e("ExternalStorage", "-> uri=" + uri);
				}
			});
		} else {
			Log.e("-->", " < 14");
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED,
					Uri.parse("file://"
							+ Environment.getExternalStorageDirectory())));
		}
	}
	/**
	 * The first press only leaves selection mode, in the same way as back(); a press outside
	 * selection mode closes the activity.
	 */
	@Override
	public void onBackPressed() {

		if (selectionMode) {
			selectionMode = false;
			deleteButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			countView.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			modeLabel.setVisibility(View.VISIBLE);
			selectedPaths.clear();
			adapter.selectedIndices.clear();
			adapter.notifyDataSetChanged();
		} else {

			finish();
		}

	}


	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup sends the user to MainScreen with CLEAR_TOP; this activity is
		// not finished here.
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.hoarding_open_gallery);


			AppSettings.getInstance().loadPreferences(getApplicationContext());
			if(!AppSettings.getInstance().galleryShare) {
				showShareInfoDialog();
			}


			String from = getIntent().getStringExtra("from");
			final FrameLayout frm = findViewById(R.id.ad_view_container);
			adHelper = new AdView(this);
			// The banner load is posted to the UI thread's queue, so it runs after onCreate
			// returns and the container is attached.
			frm.post(new Runnable() {
				@Override
				public void run() {
					ImageUtils.loadBannerAd(HoardingOpenGallery.this,HoardingOpenGallery.this,adHelper,frm);

				}
			});			showingVideos = false;
			photoPaths = new ArrayList<String>();
			videoPaths = new ArrayList<String>();
			displayedPaths = new ArrayList<String>();
			modeLabel = (TextView) findViewById(R.id.text);
			photoTab = (TextView) findViewById(R.id.photo);
			videoTab = (TextView) findViewById(R.id.video);
			gridView = (RecyclerView) findViewById(R.id.PhoneImageGrid);
			RecyclerView.LayoutManager gLayoutMgr = new GridLayoutManager(this, 3);
			gridView.setLayoutManager(gLayoutMgr);

			// photoDir and videoDir are also read later by photo(), video() and deleteSelected.
			photoDir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "DCIM", "@string/Hording Frames");
			videoDir = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "DCIM", "@string/Hoarding_Video");
			if (videoDir.exists()) {
				List<String> paths = ImageUtils.listVideoFiles(videoDir
						.toString());
				// Paths become File objects so the comparator can read lastModified; a newer file
				// compares as -1 and moves toward the front.
				int count = paths.size();
				File[] files = new File[count];
				for (int z = 0; z < paths.size(); z++) {
					files[z] = new File(paths.get(z));
				}
				// newest first
				Arrays.sort(files, new Comparator<File>() {

					@Override
					public int compare(File o1, File o2) {
						if (o1.lastModified() > o2.lastModified()) {
							return -1;
						} else if (o1.lastModified() < o2.lastModified()) {
							return +1;
						} else {
							return 0;
						}

					}
				});
				for (int i = 0; i < count; i++) {

					videoPaths.add(files[i].getAbsolutePath());
				}

			}
			if (photoDir.exists()) {


				List<String> paths = ImageUtils.listImageFiles(photoDir
						.toString());
				int count = paths.size();
				File[] files = new File[count];
				for (int z = 0; z < paths.size(); z++) {
					files[z] = new File(paths.get(z));
				}
				// newest first
				Arrays.sort(files, new Comparator<File>() {

					@Override
					public int compare(File o1, File o2) {
						if (o1.lastModified() > o2.lastModified()) {
							return -1;
						} else if (o1.lastModified() < o2.lastModified()) {
							return +1;
						} else {
							return 0;
						}

					}
				});
				for (int i = 0; i < count; i++) {

					photoPaths.add(files[i].getAbsolutePath());
				}
				// The photo folder exists but holds no images, so the screen tries the video tab
				// instead; video() changes nothing if there are no videos either.
				if (photoPaths.size() == 0) {
					Toast.makeText(
							HoardingOpenGallery.this,
							getResources().getString(R.string.noimage),
							Toast.LENGTH_LONG).show();
					video(photoTab);
				}
				itemCount = photoPaths.size();
				// The first tab starts on photos; video() may still take over below.
				displayedPaths = photoPaths;
			}
			else
			{
				video(photoTab);
				Toast.makeText(HoardingOpenGallery.this, getResources().getString(R.string.noimage), Toast.LENGTH_LONG).show();
			}
			// Resets the shared galleryChanged flag now that the lists have been freshly loaded.
			HoardingUtils.galleryChanged = false;
			shareButton = (ImageView) findViewById(R.id.sharebutton);
			deleteButton = (ImageView) findViewById(R.id.deletebutton);
			backButton = (ImageView) findViewById(R.id.back);
			countView = (TextView) findViewById(R.id.count);
			// When opened with from = "video", or switched there for lack of photos, the video tab
			// is shown first and its adapter is created by video(). If video() returns early, no
			// adapter is set here.
			if (showingVideos || (from != null && from.equals("video")))
				video(gridView);
			else {
				adapter = new GalleryAdapter(HoardingOpenGallery.this, photoPaths);
				gridView.setAdapter(adapter);


			}
		} catch (Exception e) {
			Intent intent = new Intent(HoardingOpenGallery.this, MainScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}
	}



	@Override
	protected void onDestroy() {
		adHelper.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		adHelper.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adHelper.resume();
	}

	// Adapter Class
	public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
		/**
		 * Used only for the item count; onBindViewHolder reads photoPaths or videoPaths according
		 * to showingVideos, so this list must be the one that flag selects.
		 */
		private List<String> paths;
		/**
		 * Adapter positions of the selected items, in the same order as selectedPaths.
		 */
		private List<Integer> selectedIndices = new ArrayList<Integer>();

		public GalleryAdapter(Context c, List<String> paths) {
			this.paths = paths;
		}

		@Override
		public int getItemCount() {
			return paths.size();
		}
		/**
		 * Video cells load their thumbnail with Glide and read their duration synchronously on
		 * every bind; photo cells load through Picasso, cropped to 200 by 200.
		 */
		@Override
		public void onBindViewHolder(GalleryViewHolder holder, int position) {

			holder.thumbView.setId(position);
			if (showingVideos) {
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.timeView.setVisibility(View.VISIBLE);
				com.bumptech.glide.Glide.with(HoardingOpenGallery.this).load(new File(videoPaths.get(position))).into(holder.thumbView);

				String duration = getVideoDuration(HoardingOpenGallery.this,
						videoPaths.get(position));

				holder.timeView.setText(duration);
			} else {
				holder.playIcon.setVisibility(View.GONE);
				holder.timeView.setVisibility(View.GONE);
				RequestCreator creator = Picasso.get().load(new File(photoPaths.get(position)));
				creator.resize(200,200);
				creator.centerCrop();
				creator.into(holder.thumbView);

			}

			// Holders are recycled, so the check icon is set to visible or gone on every bind;
			// otherwise a reused cell would keep the state of its previous item.
			if (selectedIndices.contains(position)) {
				for (int z = 0; z < selectedIndices.size(); z++) {
					if (selectedIndices.get(z).intValue() == position) {
						holder.checkIcon.setVisibility(View.VISIBLE);
						break;
					}
				}
			} else {
				holder.checkIcon.setVisibility(View.GONE);
			}
			// Stored for the holder, but the click handlers look up getAdapterPosition instead.
			holder.position = position;


		}

		@Override
		public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View squareHolder = inflater.inflate(R.layout.hoarding_galleryitem,
					parent, false);

			GalleryViewHolder squareViewHolder = new GalleryViewHolder(squareHolder);

			return squareViewHolder;
		}
		public class GalleryViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener,View.OnLongClickListener {
			int position;
			ImageView thumbView;
			ImageView playIcon;
			ImageView checkIcon;
			TextView timeView;

			public GalleryViewHolder(View view) {
				super(view);
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
				timeView = (TextView) view.findViewById(R.id.time);
				thumbView = (ImageView) view.findViewById(R.id.thumbImage);
				playIcon = (ImageView) view.findViewById(R.id.play);
				checkIcon = (ImageView) view.findViewById(R.id.imageView);
			}
			/**
			 * Outside selection mode the tap opens the full-size image or the video player,
			 * depending on the current tab.
			 */
			@Override
			public void onClick(View v) {
				if (!selectionMode) {
					selectedPosition = getAdapterPosition();
					if (!showingVideos) {
						Intent i = new Intent(HoardingOpenGallery.this,
								HoardindFullSizeImage.class);
						startActivity(i);
					} else {

						selectedPosition = getAdapterPosition();
						Intent i = new Intent(HoardingOpenGallery.this,
								ShowVideo.class);
						startActivity(i);
					}

				}
				else
				{
					// Toggles the tapped item. Since i is an int, remove(i) removes by index from
					// both lists and relies on their matching order; for example, with paths [a,
					// c] and indices [0, 2], tapping c finds i = 1 and leaves [a] and [0].
					if (selectedPaths.contains(displayedPaths.get(getAdapterPosition()))) {
						for (int i = 0; i < selectedPaths.size(); i++) {
							if (selectedPaths.get(i).equals(
									displayedPaths.get(getAdapterPosition()))) {
								selectedPaths.remove(i);
								GalleryAdapter.this.selectedIndices.remove(i);
								countView.setText("" + selectedPaths.size());
								checkIcon.setVisibility(View.GONE);
								return;
							}
						}
					} else {
						selectedPaths.add(displayedPaths.get(getAdapterPosition()));
						GalleryAdapter.this.selectedIndices.add(getAdapterPosition());
						countView.setText("" + selectedPaths.size());
						checkIcon.setVisibility(View.VISIBLE);
					}
				}
			}
			/**
			 * Enters selection mode, shows the delete, share, back and count views, then toggles
			 * the pressed item the same way a tap does. Returning true consumes the long press, so
			 * no tap is delivered as well.
			 */
			@Override
			public boolean onLongClick(View view) {
				selectionMode = true;
				deleteButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.VISIBLE);
				countView.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.VISIBLE);
				modeLabel.setVisibility(View.INVISIBLE);
				if (selectedPaths.contains(displayedPaths.get(getAdapterPosition()))) {
					for (int i = 0; i < selectedPaths.size(); i++) {
						if (selectedPaths.get(i).equals(
								displayedPaths.get(getAdapterPosition()))) {
							selectedPaths.remove(i);
							GalleryAdapter.this.selectedIndices.remove(i);
							countView.setText("" + selectedPaths.size());
							checkIcon.setVisibility(View.GONE);
							break;
						}
					}
				} else {
					selectedPaths.add(displayedPaths.get(getAdapterPosition()));
					GalleryAdapter.this.selectedIndices.add(getAdapterPosition());
					countView.setText("" + selectedPaths.size());
					checkIcon.setVisibility(View.VISIBLE);
				}
				return true;
			}
		}
	}

	/**
	 * For each selected path, Picasso's cached copy is dropped and the file is deleted; the result
	 * of delete() is not checked.
	 */
	public void deleteSelected() {
		for (int i = 0; i < selectedPaths.size(); i++) {
			Picasso.get().invalidate(selectedPaths.get(i));

			File file = new File(selectedPaths.get(i));
			file.delete();
			rescanStorage();

		}
		selectedPaths.clear();
		if (!showingVideos) {
			// The list is cleared and refilled in place, so displayedPaths and the adapter, which
			// hold this same list object, see the new contents.
			photoPaths.clear();
			adapter.selectedIndices.clear();
			File[] files = photoDir.listFiles();
			// Every entry listFiles returns is added, without the image filter or the date sort
			// used in onCreate; reverse() then flips that listing order.
			for (int i = 0; i < files.length; i++) {
				photoPaths.add(files[i].getAbsolutePath());
			}
			// Once the last photo has been deleted, the activity closes instead of showing an
			// empty grid.
			if (photoPaths.size() == 0) {
				Toast.makeText(HoardingOpenGallery.this, getResources().getString(R.string.noimage),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			Collections.reverse(photoPaths);

			itemCount = photoPaths.size();
			displayedPaths = photoPaths;

		} else {
			videoPaths.clear();
			adapter.selectedIndices.clear();

			File[] files = videoDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				videoPaths.add(files[i].getAbsolutePath());
			}
			// Once the last video has been deleted, the activity closes, just as the photo branch
			// does.
			if (videoPaths.size() == 0) {
				Toast.makeText(HoardingOpenGallery.this, getResources().getString(R.string.noimage),
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			Collections.reverse(videoPaths);
			itemCount = videoPaths.size();

			displayedPaths = videoPaths;
		}

		// The same adapter is kept and redrawn; its cleared selectedIndices hides every check
		// icon.
		adapter.notifyDataSetChanged();
		selectionMode = false;
		deleteButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		countView.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		modeLabel.setVisibility(View.VISIBLE);
		selectedPaths.clear();

	}

	/**
	 * Returns early without switching tabs if the folder is missing or has no photos. Otherwise a
	 * new adapter with an empty selectedIndices replaces the old one, so earlier checks are
	 * dropped, while selectionMode and its header views stay as they were.
	 */
	public void photo(View v) {
		selectedPaths.clear();
		if (!photoDir.exists()) {
			Toast.makeText(HoardingOpenGallery.this,
					getResources().getString(R.string.noimage), Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (photoPaths.size() == 0) {
			Toast.makeText(HoardingOpenGallery.this, getResources().getString(R.string.noimage),
					Toast.LENGTH_LONG).show();
			return;
		}
		showingVideos = false;
		itemCount = photoPaths.size();
		videoTab.setBackgroundResource(R.drawable.filter_button);
		photoTab.setBackgroundResource(R.drawable.filter_button_press);
		displayedPaths = photoPaths;
		adapter = new GalleryAdapter(HoardingOpenGallery.this, photoPaths);
		gridView.setAdapter(adapter);

		adapter.notifyDataSetChanged();

	}

	/**
	 * Sends every selected file in a single ACTION_SEND_MULTIPLE intent, with the MIME type taken
	 * from the current tab.
	 */
	public void share(View v) {
		Intent intentShareFile = new Intent();
		intentShareFile.setAction(Intent.ACTION_SEND_MULTIPLE);
		intentShareFile
				.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
		intentShareFile.setType(showingVideos ? "video/*" : "image/jpeg");
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (String file : selectedPaths) {
			File f = new File(file);
			// Above API 23 a FileProvider content URI is built with the authority package name
			// plus ".provider", which needs that provider declared in the manifest; older versions
			// send plain file URIs.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				Uri uri = FileProvider.getUriForFile(getApplicationContext(),
						getPackageName() + ".provider",
						f);

				uris.add(uri);
			} else
				uris.add(Uri.fromFile(f));

		}
		intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startActivity(intentShareFile);
	}

	/**
	 * Mirrors photo() for the video tab. It is also called from onCreate, where it sets
	 * showingVideos and installs the adapter when videos exist.
	 */
	public void video(View v) {
		selectedPaths.clear();
		if (!videoDir.exists()) {
			Toast.makeText(HoardingOpenGallery.this, "No Video saved yet",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (videoPaths.size() == 0) {
			Toast.makeText(HoardingOpenGallery.this, "No Video saved yet",
					Toast.LENGTH_LONG).show();
			return;
		}
		showingVideos = true;
		itemCount = videoPaths.size();
		videoTab.setBackgroundResource(R.drawable.filter_button_press);
		photoTab.setBackgroundResource(R.drawable.filter_button);
		displayedPaths = videoPaths;
		adapter = new GalleryAdapter(HoardingOpenGallery.this, videoPaths);
		gridView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}


}
