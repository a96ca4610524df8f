/*
 * Lets the user cut an MP3 track. onCreate demuxes the whole track into a list of frame packets,
 * and the two seek bars, both in milliseconds, pick the start and the end. onProgressChanged
 * refreshes both time labels from the bars, whichever bar moved. save keeps the frames whose start
 * time falls in the range and writes their bytes one after another into a cache file.
 */
package frames.techtouch.hordingframe.trim_music;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import frames.techtouch.hordingframe.R;

import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.io.IOUtils;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a part out of the MP3 track whose uri comes as the "data" extra: the user sets the start
 * and the end, and the MP3 frames between them are written as a new .mp3 (each frame stands
 * alone, so the cut part plays as it is). Returns RESULT_OK with the new file's uri as data.
 */
public class RingdroidEditActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Filled once in onCreate and read only by save.
     */
    private final List<Packet> frames = new ArrayList<Packet>();
    private SeekBar startBar, endBar;
    private TextView startText, endText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trim_music);
        startBar = findViewById(R.id.trim_start);
        endBar = findViewById(R.id.trim_end);
        startText = findViewById(R.id.trim_start_text);
        endText = findViewById(R.id.trim_end_text);
        try {
            InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("data")));
            MPEGAudioDemuxer demuxer = new MPEGAudioDemuxer(
                    ByteBufferSeekableByteChannel.readFromByteBuffer(ByteBuffer.wrap(IOUtils.toByteArray(in))));
            in.close();
            // Reads until nextFrame returns null; if parsing throws partway, the frames read so
            // far stay and set the length.
            for (Packet packet = demuxer.nextFrame(); packet != null; packet = demuxer.nextFrame()) {
                frames.add(packet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No track, or not an MP3.
        if (frames.isEmpty()) {
            Toast.makeText(this, getString(R.string.trim_failed), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Packet last = frames.get(frames.size() - 1);
        // The length in ms is where the last frame ends: pts 441000, duration 1152 and timescale
        // 44100 give 442152 * 1000 / 44100 = 10026.
        int length = (int) ((last.getPts() + last.getDuration()) * 1000 / last.getTimescale());
        startBar.setMax(length);
        endBar.setMax(length);
        // The end bar starts at the track's end, so saving without moving it keeps every frame.
        endBar.setProgress(length);
        startBar.setOnSeekBarChangeListener(this);
        endBar.setOnSeekBarChangeListener(this);
        // Called by hand once to fill both labels; the method ignores its arguments.
        onProgressChanged(startBar, 0, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        startText.setText(getString(R.string.trim_start, formatTime(startBar.getProgress())));
        endText.setText(getString(R.string.trim_end, formatTime(endBar.getProgress())));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private static String formatTime(int ms) {
        // 75430 ms gives 1:15.4: minutes, seconds within the minute, then tenths.
        return String.format("%d:%02d.%d", ms / 60000, ms / 1000 % 60, ms / 100 % 10);
    }

    public void save(View v) {
        // min and max let the bars cross: start 8000 and end 3000 still cut from 3000 to 8000.
        int start = Math.min(startBar.getProgress(), endBar.getProgress());
        int end = Math.max(startBar.getProgress(), endBar.getProgress());
        File file = new File(getCacheDir(), "trim_" + System.currentTimeMillis() + ".mp3");
        try {
            FileOutputStream out = new FileOutputStream(file);
            for (Packet packet : frames) {
                long ms = packet.getPts() * 1000 / packet.getTimescale();
                // A frame is kept when its start time lies in [start, end); equal bars keep
                // nothing and leave an empty file.
                if (ms >= start && ms < end) {
                    // Reads through a duplicate, so the stored packet buffer keeps its own
                    // position.
                    out.write(NIOUtils.toArray(packet.getData().duplicate()));
                }
            }
            out.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            e.printStackTrace();
            // No result is set here, so the caller gets the default cancelled result, as it does
            // from cancel.
            Toast.makeText(this, getString(R.string.trim_failed), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    public void cancel(View v) {
        finish();
    }
}
