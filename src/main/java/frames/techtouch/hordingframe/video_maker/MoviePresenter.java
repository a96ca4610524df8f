/*
 * Drives the movie screen. It loads the photos, renders a frame for any time in ms, and keeps that
 * time in elapsed, which the tick, the seek bar and the music position all follow. A main-looper
 * handler reposts tick every 1000 / FPS ms while playing, and play and pause start and stop it
 * together with the MediaPlayer. attachView must run first, for the activity, and loadPhotos
 * before play or showFrame, for the frame bitmap, seek bar, label and button. ExportTask renders
 * the same renderFrame output on a background thread and muxes it with the current track.
 */
package frames.techtouch.hordingframe.video_maker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import frames.techtouch.hordingframe.R;
import frames.techtouch.hordingframe.video_maker.widget.FilterItem;
import frames.techtouch.hordingframe.video_maker.widget.MovieFilterView;
import frames.techtouch.hordingframe.video_maker.widget.MovieTransferView;
import frames.techtouch.hordingframe.video_maker.widget.TransferItem;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.io.IOUtils;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.Brand;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.RgbToYuv420p;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes a slideshow movie of the picked photos: each photo shows for PHOTO_MS, the chosen
 * transition leads into the next one during its last TRANSITION_MS, and the chosen filter colours
 * every frame. The preview plays on the texture view with the music; exportVideo renders the same
 * frames into an H.264 .mp4 with the music as its sound.
 */
public class MoviePresenter implements MovieFilterView.FilterCallback, MovieTransferView.TransferCallback {
    /**
     * Each photo's slot; duration() is photo count times this, so 5 photos last 15000 ms.
     */
    static final int PHOTO_MS = 3000;
    /**
     * The transition fills the last 1000 ms of each 3000 ms slot, starting 2000 ms in.
     */
    static final int TRANSITION_MS = 1000;
    /**
     * Sets both the preview tick delay, 1000 / 15 = 66 ms, and the export frame rate.
     */
    static final int FPS = 15;
    // Longest side of the movie in pixels; smaller photos keep their size.
    static final int MAX_SIDE = 640;

    /** The picked or trimmed track, which cut() hands on to the trimmer. */
    public static Uri pendingUri;

    private MovieView view;
    private Activity activity;
    /**
     * Main looper, so tick and the views it updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Bitmap> photos = new ArrayList<Bitmap>();
    /**
     * One bitmap reused for every preview frame; loadPhotos sets its size, and the export takes
     * the same size.
     */
    private Bitmap frame;
    /**
     * Null means no filter; Paint.setColorFilter(null) then leaves colours unchanged.
     */
    private ColorMatrixColorFilter filter;
    /**
     * FADE and a null filter match the first menu items, which MovieMenuView marks as chosen at
     * the start.
     */
    private TransferItem.Type transfer = TransferItem.Type.FADE;

    /**
     * Used only while musicUri is null.
     */
    private AssetFileDescriptor defaultMusic;
    private Uri musicUri;
    private MediaPlayer player;

    private SeekBar seekBar;
    private TextView elapsedText;
    private Button playButton;
    /**
     * Also tells startMusic whether a newly made player should start at once.
     */
    private boolean playing;
    /**
     * elapsed is the movie time in ms; lastTick is the uptime of the last tick, reset by play so
     * paused time never counts.
     */
    private long elapsed, lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Advances by real time passed rather than a fixed step, so a late post does not slow
            // the movie: ticks at 1000 and 1070 add 70 ms.
            elapsed += now - lastTick;
            lastTick = now;
            // The preview starts over when the movie ends.
            if (elapsed >= duration()) {
                elapsed = 0;
                seekMusic();
            }
            showFrame();
            // Reposts itself; only removeCallbacks in play or pause ends the chain.
            handler.postDelayed(this, 1000 / FPS);
        }
    };

    public void attachView(MovieView view) {
        this.view = view;
        activity = view.getActivity();
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.85f, 0.65f, 1f);
        // Sepia first removes the colour, then scales red, green and blue by 1, 0.85 and 0.65, so
        // grey 200 becomes 200, 170, 130.
        sepia.postConcat(tint);
        // Each list's first item must match the presenter's defaults, since the menu marks item 0
        // as chosen.
        view.setFilterItems(Arrays.asList(
                new FilterItem(activity.getString(R.string.filter_none), null),
                new FilterItem(activity.getString(R.string.filter_grey), grey),
                new FilterItem(activity.getString(R.string.filter_sepia), sepia)));
        view.setTransferItems(Arrays.asList(
                new TransferItem(activity.getString(R.string.transfer_fade), TransferItem.Type.FADE),
                new TransferItem(activity.getString(R.string.transfer_slide), TransferItem.Type.SLIDE),
                new TransferItem(activity.getString(R.string.transfer_zoom), TransferItem.Type.ZOOM)));
    }

    public void setDefaultMusic(AssetFileDescriptor afd) {
        // Restarts the player; the bundled track plays only while no picked track is set.
        defaultMusic = afd;
        startMusic();
    }

    public void setMusic(Uri uri) {
        // From here on the picked track replaces the bundled one, for both preview and export.
        pendingUri = uri;
        musicUri = uri;
        startMusic();
    }

    public void loadPhotos(ArrayList<String> paths, SeekBar seekBar, TextView elapsedText, Button playButton,
                           LinearLayout seekbarLayout, TextView durationText) {
        this.seekBar = seekBar;
        this.elapsedText = elapsedText;
        this.playButton = playButton;
        // Photos that fail to decode are left out, so the movie may hold fewer photos than paths.
        photos.clear();
        // A copy: the picker's list is cleared on its next visit.
        for (String path : new ArrayList<String>(paths)) {
            Bitmap photo = decodePhoto(path);
            if (photo != null) {
                photos.add(photo);
            }
        }
        // With no photos the frame stays 16 by 16 and black.
        int width = 16, height = 16;
        if (!photos.isEmpty()) {
            // The movie takes the first photo's shape; the encoder wants sides in multiples of 16.
            Bitmap first = photos.get(0);
            // A photo decoded at 1000 x 750 gives scale 0.64 and a 640 x 480 movie; a 100 x 70
            // photo keeps scale 1 and rounds down to 96 x 64.
            float scale = Math.min(1f, MAX_SIDE / (float) Math.max(first.getWidth(), first.getHeight()));
            // Rounding down could give 0 for a tiny photo, hence the floor of 16.
            width = Math.max(16, (int) (first.getWidth() * scale) / 16 * 16);
            height = Math.max(16, (int) (first.getHeight() * scale) / 16 * 16);
        }
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        seekbarLayout.setVisibility(View.VISIBLE);
        seekBar.setMax(duration());
        durationText.setText(formatTime(duration()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags move the time; showFrame's own setProgress arrives with fromUser
                // false, so it does not feed back.
                if (fromUser) {
                    elapsed = progress;
                    seekMusic();
                    showFrame();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    pause();
                } else {
                    play();
                }
            }
        });
        // Loading always restarts the movie from the start and plays it.
        elapsed = 0;
        seekMusic();
        play();
    }

    @Override
    public void onFilterSelect(FilterItem item) {
        // Repaints at once, so a paused preview shows the new filter too.
        filter = item.matrix == null ? null : new ColorMatrixColorFilter(item.matrix);
        showFrame();
    }

    @Override
    public void onTransferSelect(TransferItem item) {
        transfer = item.type;
        // The movie starts again with the new transition.
        elapsed = 0;
        seekMusic();
        play();
    }

    /**
     * Needs loadPhotos first, since playButton is used without a null check.
     */
    private void play() {
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        // Removing first keeps a single tick chain when play is called while already playing.
        handler.removeCallbacks(tick);
        handler.post(tick);
        playButton.setBackgroundResource(R.drawable.pause);
        if (player != null) {
            player.start();
        }
    }

    /**
     * Checks playButton and player for null, so it also works before loadPhotos or after
     * startMusic has failed.
     */
    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
        if (playButton != null) {
            playButton.setBackgroundResource(R.drawable.play);
        }
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void destroy() {
        pause();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void exportVideo(InterstitialAd ad) {
        // Stops the preview tick before the task renders the same photos on its background thread.
        pause();
        new ExportTask(ad).execute();
    }

    private int duration() {
        return photos.size() * PHOTO_MS;
    }

    /**
     * Needs loadPhotos first, for frame, seekBar and elapsedText.
     */
    private void showFrame() {
        renderFrame(elapsed, frame);
        view.getTextureView().showFrame(frame);
        seekBar.setProgress((int) elapsed);
        elapsedText.setText(formatTime(elapsed));
    }

    private static String formatTime(long ms) {
        // 75430 ms shows as 01:15.
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /** Draws the movie at time t (ms) into out. The preview and the export share it. */
    private void renderFrame(long t, Bitmap out) {
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        if (photos.isEmpty()) {
            return;
        }
        // The photo shown, capped at the last so times past the end still show one; t 5500 gives
        // 1.
        int i = (int) Math.min(t / PHOTO_MS, photos.size() - 1);
        // Transition progress: negative for the first 2000 ms of a slot, then 0 to 1; t 5500 gives
        // (5500 - 3000 - 2000) / 1000 = 0.5.
        float f = (t - i * PHOTO_MS - (PHOTO_MS - TRANSITION_MS)) / (float) TRANSITION_MS;
        drawPhoto(canvas, photos.get(i), 0, 1, 255);
        // The last photo has no next one, so it holds to the end with no transition.
        if (i + 1 < photos.size() && f > 0) {
            Bitmap next = photos.get(i + 1);
            switch (transfer) {
                case FADE:
                    // At f 0.5 the next photo is drawn at alpha 127 over the current one.
                    drawPhoto(canvas, next, 0, 1, (int) (255 * f));
                    break;
                case SLIDE:
                    // At f 0.5 it sits half the frame width to the right, reaching 0 at f 1.
                    drawPhoto(canvas, next, out.getWidth() * (1 - f), 1, 255);
                    break;
                case ZOOM:
                    // Grows from nothing at the centre to full cover size at f 1.
                    drawPhoto(canvas, next, 0, f, 255);
                    break;
            }
        }
    }

    /** Draws the photo filling the frame (centre crop), moved sideways, zoomed, faded. */
    private void drawPhoto(Canvas canvas, Bitmap photo, float dx, float zoom, int alpha) {
        float w = canvas.getWidth(), h = canvas.getHeight();
        // The larger ratio makes the photo cover both sides and crops the rest: a 1000 x 1000
        // photo in 640 x 480 gets 0.64, so 640 x 640 with 80 px cut above and below.
        float s = Math.max(w / photo.getWidth(), h / photo.getHeight()) * zoom;
        Matrix matrix = new Matrix();
        matrix.setScale(s, s);
        // Centring after scaling makes zoom grow from the middle; dx only shifts to the right.
        matrix.postTranslate((w - photo.getWidth() * s) / 2 + dx, (h - photo.getHeight() * s) / 2);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Every photo, the incoming one included, gets the current filter.
        paint.setColorFilter(filter);
        paint.setAlpha(alpha);
        canvas.drawBitmap(photo, matrix, paint);
    }

    private static Bitmap decodePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while another halving would still leave the longest side at 640
        // or more: 4000 x 3000 gives 2, then 4, and stops before 8, decoding at 1000 x 750.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Returns null for a file that cannot be decoded, which loadPhotos skips.
        return BitmapFactory.decodeFile(path, options);
    }

    private void startMusic() {
        // One player at a time: the old one is released before a new track loads.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            if (musicUri != null) {
                player.setDataSource(activity, musicUri);
            } else {
                player.setDataSource(defaultMusic.getFileDescriptor(), defaultMusic.getStartOffset(),
                        defaultMusic.getLength());
            }
            // Looping keeps the music going when the movie outlasts the track.
            player.setLooping(true);
            player.prepare();
            // Lines the new track up with the movie time, then starts it only while the movie
            // plays.
            seekMusic();
            if (playing) {
                player.start();
            }
        } catch (Exception e) {
            // A track the player cannot open leaves the preview silent.
            e.printStackTrace();
            player.release();
            player = null;
        }
    }

    private void seekMusic() {
        // The duration check avoids a modulo by zero and skips a player with no known length.
        if (player != null && player.getDuration() > 0) {
            // Wraps movie time into the looping track: 70000 ms in a 60000 ms track seeks to
            // 10000.
            player.seekTo((int) (elapsed % player.getDuration()));
        }
    }

    /** Reads the whole current track: the picked or trimmed one, else the bundled one. */
    private ByteBuffer readMusic() throws IOException {
        if (musicUri != null) {
            // The whole track is read into memory.
            InputStream in = activity.getContentResolver().openInputStream(musicUri);
            try {
                return ByteBuffer.wrap(IOUtils.toByteArray(in));
            } finally {
                in.close();
            }
        }
        // Not closed: the stream would close the descriptor the player uses.
        FileInputStream in = new FileInputStream(defaultMusic.getFileDescriptor());
        // Reads only the asset's own range: its length in bytes from its start offset.
        return NIOUtils.fetchFromChannel(in.getChannel().position(defaultMusic.getStartOffset()),
                (int) defaultMusic.getLength());
    }

    /** Renders the movie into an .mp4 in the folder the saved-work gallery lists. */
    private class ExportTask extends AsyncTask<Void, Integer, Boolean> {
        private final InterstitialAd ad;
        private final ProgressDialog dialog = new ProgressDialog(activity);
        private final File file;

        ExportTask(InterstitialAd ad) {
            this.ad = ad;
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM",
                    "@string/Hoarding_Video");
            // The folder is made if missing; the name carries the current time in ms.
            dir.mkdirs();
            file = new File(dir, "Video_" + System.currentTimeMillis() + ".mp4");
        }

        @Override
        protected void onPreExecute() {
            dialog.setTitle(activity.getString(R.string.wait));
            dialog.setMessage(activity.getString(R.string.progress));
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(frameCount());
            // Not cancelable, so it stays until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        private int frameCount() {
            // 5 photos give 15000 * 15 / 1000 = 225 frames.
            return duration() * FPS / 1000;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SeekableByteChannel out = null;
            try {
                out = NIOUtils.writableChannel(file);
                // Order matters: video, then music, then finish, which writes the file's index.
                MP4Muxer muxer = MP4Muxer.createMP4Muxer(out, Brand.MP4);
                writeVideo(muxer);
                // Music failure is caught here, so the movie still finishes without sound.
                try {
                    writeMusic(muxer);
                } catch (Exception e) {
                    // A track that is not MP3 leaves the movie without sound.
                    e.printStackTrace();
                }
                muxer.finish();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure removes the part-written file and reports false.
                file.delete();
                return false;
            } finally {
                NIOUtils.closeQuietly(out);
            }
        }

        private void writeVideo(MP4Muxer muxer) throws IOException {
            // No photos means no frames; throwing makes the export fail and delete its file.
            if (frameCount() == 0) {
                throw new IOException("No photos to make the movie of");
            }
            int w = frame.getWidth(), h = frame.getHeight();
            // Its own bitmap of the frame's size, so the export never draws over the preview
            // frame.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            MuxerTrack track = muxer.addVideoTrack(Codec.H264,
                    VideoCodecMeta.createSimpleVideoCodecMeta(new Size(w, h), ColorSpace.YUV420));
            H264Encoder encoder = H264Encoder.createH264Encoder();
            Picture rgb = Picture.create(w, h, ColorSpace.RGB);
            Picture yuv = Picture.create(w, h, ColorSpace.YUV420);
            // The encoder takes only pictures marked full range, but players read the stream as
            // video range, so the same planes, filled in video range, go in under that mark.
            Picture encoded = Picture.createPicture(w, h, yuv.getData(), ColorSpace.YUV420J);
            RgbToYuv420p toYuv = new RgbToYuv420p();
            // One output buffer, sized once and cleared before each frame.
            ByteBuffer buffer = ByteBuffer.allocate(encoder.estimateBufferSize(encoded));
            int[] pixels = new int[w * h];
            byte[] data = rgb.getPlaneData(0);
            for (int i = 0; i < frameCount(); i++) {
                // Frame i shows the movie at i * 1000 / 15 ms: frame 1 at 66 ms, frame 15 at 1000
                // ms.
                renderFrame(i * 1000L / FPS, bitmap);
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                // jcodec keeps samples as bytes shifted by -128.
                for (int p = 0; p < pixels.length; p++) {
                    // Red 255 is stored as 127 and red 0 as -128.
                    data[3 * p] = (byte) (Color.red(pixels[p]) - 128);
                    data[3 * p + 1] = (byte) (Color.green(pixels[p]) - 128);
                    data[3 * p + 2] = (byte) (Color.blue(pixels[p]) - 128);
                }
                toYuv.transform(rgb, yuv);
                buffer.clear();
                VideoEncoder.EncodedFrame out = encoder.encodeFrame(encoded, buffer);
                // Cloned because the buffer is reused; pts i in timescale FPS with duration 1
                // places frame i at i / 15 s.
                track.addFrame(Packet.createPacket(NIOUtils.clone(out.getData()), i, FPS, 1, i,
                        out.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
                // i + 1, so the bar reaches its max on the last frame.
                publishProgress(i + 1);
            }
        }

        /** Adds the track's MP3 frames, repeated or cut to the movie's length. */
        private void writeMusic(MP4Muxer muxer) throws IOException {
            // No track at all gives a silent movie.
            if (musicUri == null && defaultMusic == null) {
                return;
            }
            MPEGAudioDemuxer demuxer = new MPEGAudioDemuxer(
                    ByteBufferSeekableByteChannel.readFromByteBuffer(readMusic()));
            List<Packet> frames = new ArrayList<Packet>();
            for (Packet packet = demuxer.nextFrame(); packet != null; packet = demuxer.nextFrame()) {
                frames.add(packet);
            }
            if (frames.isEmpty()) {
                return;
            }
            MuxerTrack track = muxer.addAudioTrack(Codec.MP3, demuxer.getMeta().getAudioCodecMeta());
            long samples = 0;
            // Cycles through the frames until the audio reaches the movie length, timed by the
            // first frame's timescale: at 44100 Hz and 1152 samples a frame, 15000 ms needs 575
            // frames, wrapping to frame 0 when the track runs out.
            for (int i = 0; samples * 1000 / frames.get(0).getTimescale() < duration(); i++) {
                Packet packet = frames.get(i % frames.size());
                // pts comes from the running sample count, so repeated frames continue the
                // timeline; every MP3 frame is marked a key frame.
                track.addFrame(Packet.createPacket(packet.getData().duplicate(), samples,
                        packet.getTimescale(), packet.getDuration(), i, Packet.FrameType.KEY, null));
                samples += packet.getDuration();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            dialog.dismiss();
            if (saved) {
                // Scanning makes the new file known to the media store.
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
                Toast.makeText(activity, activity.getString(R.string.video_saved), Toast.LENGTH_LONG).show();
                // The ad shows only after a successful save, and only once it has loaded.
                if (ad.isLoaded()) {
                    ad.show();
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.video_failed), Toast.LENGTH_LONG).show();
            }
        }
    }
}
