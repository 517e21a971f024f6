/*
 * Stand-in for the video player library's filter player. A renderer is not rebuilt here: the view
 * shows no picture. Like a player that opens once its surface exists, it prepares after it has
 * been laid out: it reads the file's duration and size with the machine's ffprobe (off the main
 * thread) and runs a playback clock on the main looper, reporting to its controller: 2 prepared,
 * 8 size known, 3 playing, 4 paused, 7 completed at the duration (a looping player starts again
 * instead), -1 error.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.marvhong.videoeffect.ComposerParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class NiceVideoFilterPlayer extends FrameLayout implements INiceVideoPlayer {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_SIZE_KNOWN = 8;
    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioManager audioManager;
    private NoneVideoPlayerController controller;
    private String path;
    private String filter;
    private boolean looping;
    private int state = STATE_IDLE;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private long position;
    private long playingSince;
    private int setUps;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) {
                return;
            }
            if (getCurrentPosition() < duration) {
                handler.postDelayed(this, TICK_MS);
            } else if (looping) {
                position = 0;
                playingSince = SystemClock.uptimeMillis();
                setState(STATE_PLAYING);
                handler.postDelayed(this, TICK_MS);
            } else {
                position = duration;
                setState(STATE_COMPLETED);
            }
        }
    };

    public NiceVideoFilterPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setController(NoneVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setControllerBackgroundColor(int color) {
        if (controller != null) {
            controller.setBackgroundColor(color);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setUpStart(String path) {
        release();
        this.path = path;
        int setUp = ++setUps;
        new Thread(() -> {
            long[] info = probe(path);
            handler.post(() -> prepared(setUp, info));
        }).start();
    }

    public void setUpResetStart(String path) {
        setUpStart(path);
    }

    private void prepared(int setUp, long[] info) {
        if (setUp != setUps) {
            return;
        }
        if (!isLaidOut()) {
            handler.postDelayed(() -> prepared(setUp, info), TICK_MS);
            return;
        }
        if (info == null) {
            setState(STATE_ERROR);
            return;
        }
        videoWidth = (int) info[0];
        videoHeight = (int) info[1];
        duration = info[2];
        setState(STATE_PREPARED);
        setState(STATE_SIZE_KNOWN);
        restart();
    }

    /**
     * Width, height and duration (ms) read with ffprobe; null when the file is not a readable video.
     */
    private static long[] probe(String path) {
        long[] info = new long[3];
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width,height:format=duration", "-of", "default=noprint_wrappers=1", path)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("width=")) {
                    info[0] = Long.parseLong(line.substring(6));
                } else if (line.startsWith("height=")) {
                    info[1] = Long.parseLong(line.substring(7));
                } else if (line.startsWith("duration=") && !line.endsWith("N/A")) {
                    info[2] = (long) (Double.parseDouble(line.substring(9)) * 1000);
                }
            }
            return process.waitFor() == 0 && info[0] > 0 && info[2] > 0 ? info : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts, resumes, or plays again from the start after completion.
     */
    public void restart() {
        if (state == STATE_IDLE || state == STATE_ERROR || state == STATE_PLAYING) {
            return;
        }
        if (state == STATE_COMPLETED) {
            position = 0;
        }
        playingSince = SystemClock.uptimeMillis();
        setState(STATE_PLAYING);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            position = getCurrentPosition();
            handler.removeCallbacks(tick);
            setState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /**
     * True while playback waits for data; this stand-in reads a local file and never buffers.
     */
    public boolean isBufferingPlaying() {
        return false;
    }

    public void seekTo(long millis) {
        position = Math.max(0, Math.min(duration, millis));
        playingSince = SystemClock.uptimeMillis();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return state == STATE_PLAYING ? Math.min(duration, position + SystemClock.uptimeMillis() - playingSince) : position;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Keeps the filter for the export; this stand-in shows no picture to apply it to.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    public ComposerParams getComproserParams() {
        return new ComposerParams(path, filter);
    }

    /**
     * Releases the player: the clock stops and no state is reported any more.
     */
    public void release() {
        setUps++;
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        position = 0;
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }
}
