/*
 * Stand-in for the video player library's controller without controls: it hears the player's
 * states and, while its timer runs, asks for progress updates.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public class NoneVideoPlayerController extends FrameLayout {

    private static final long PROGRESS_INTERVAL_MS = 300;

    protected INiceVideoPlayer mNiceVideoPlayer;
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public NoneVideoPlayerController(Context context) {
        super(context);
    }

    void setNiceVideoPlayer(INiceVideoPlayer player) {
        mNiceVideoPlayer = player;
    }

    /**
     * -1 error, 2 prepared, 3 playing, 4 paused, 7 completed, 8 the video's size is known.
     */
    protected void onPlayStateChanged(int playState) {
    }

    protected void updateProgress() {
    }

    protected void startUpdateProgressTimer() {
        removeCallbacks(progressTick);
        post(progressTick);
    }

    protected void cancelUpdateProgressTimer() {
        removeCallbacks(progressTick);
    }
}
