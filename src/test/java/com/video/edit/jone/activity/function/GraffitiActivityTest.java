package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.video.edit.jone.App;
import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class GraffitiActivityTest extends EditingScreen {

    /**
     * Opens the screen as the home tile does and lets its VideoView report the video prepared,
     * as the device's player would.
     */
    private GraffitiActivity openPrepared() {
        GraffitiActivity activity = open(GraffitiActivity.class, "videoPath", input.getPath());
        VideoView video = activity.findViewById(R.id.video_view);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return 320;
            }

            @Override
            public int getVideoHeight() {
                return 240;
            }
        });
        return activity;
    }

    @Test
    public void savesTheDrawingOverTheVideo() throws Exception {
        GraffitiActivity activity = openPrepared();
        View canvas = activity.findViewById(R.id.graffiti_view);
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, canvas.getWidth() - 10, canvas.getHeight() - 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, canvas.getWidth() - 10, canvas.getHeight() - 10, 0));
        activity.findViewById(R.id.top_bar_right_text).performClick();
        File saved = savedFile(activity, App.getContext().getVideoPath2(), "保存成功~");
        Map<String, String> probe = Media.probe(saved);
        assertEquals("320", probe.get("video.width"));
        assertEquals("240", probe.get("video.height"));
        assertTrue(Media.similarity(saved, 1, input, 1) < 0.99);
    }

    @Test
    public void nothingDrawnIsNotSaved() {
        GraffitiActivity activity = openPrepared();
        activity.findViewById(R.id.top_bar_right_text).performClick();
        Host.idleUntil(() -> Host.dialogTexts().contains("未添加涂鸦，无需保存"), 5000);
        assertFalse(activity.isFinishing());
    }
}
