/*
 * Tests GraffitiActivity, which is opened with a "videoPath" extra and uses a VideoView.
 * openPrepared therefore calls that view's prepared listener itself, with a MediaPlayer that
 * reports 320x240. drawLine strokes the canvas corner to corner, and the top bar's text button
 * saves. The tests check that the drawing is saved at the video's size, even from a folder whose
 * name has a space. They also check that an empty canvas is refused, and that an input ffmpeg
 * cannot read gives a failure toast and leaves the video folder empty.
 */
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GraffitiActivityTest extends EditingScreen {

    /**
     * Opens the screen as the home tile does and lets its VideoView report the video prepared,
     * as the device's player would.
     */
    private GraffitiActivity openPrepared(File file) {
        GraffitiActivity activity = open(GraffitiActivity.class, "videoPath", file.getPath());
        VideoView video = activity.findViewById(R.id.video_view);
        // The anonymous MediaPlayer overrides only the two size getters, giving the screen a
        // 320x240 video to lay its canvas over.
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

    private static void drawLine(GraffitiActivity activity) {
        View canvas = activity.findViewById(R.id.graffiti_view);
        long now = SystemClock.uptimeMillis();
        // The stroke goes down at (10, 10) and moves in one step to 10 px inside the opposite
        // corner, so the line crosses the whole canvas.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, canvas.getWidth() - 10, canvas.getHeight() - 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, canvas.getWidth() - 10, canvas.getHeight() - 10, 0));
    }

    @Test
    public void savesTheDrawingOverTheVideo() throws Exception {
        // a folder with a space in its name
        input = Media.video(new File(input.getParentFile(), "My clips"), "in.mp4", 320, 240, 3, true);
        GraffitiActivity activity = openPrepared(input);
        drawLine(activity);
        // Here the save control is the top bar's text, not the image button that pressSave clicks.
        activity.findViewById(R.id.top_bar_right_text).performClick();
        // This screen announces a different success text from savedFile's default.
        File saved = savedFile(activity, App.getContext().getVideoPath2(), "保存成功~");
        Map<String, String> probe = Media.probe(saved);
        assertEquals("320", probe.get("video.width"));
        assertEquals("240", probe.get("video.height"));
        // Comparing the frames at 1 s, a similarity under 0.99 shows the line was burned into the
        // picture.
        assertTrue(Media.similarity(saved, 1, input, 1) < 0.99);
    }

    @Test
    public void nothingDrawnIsNotSaved() {
        GraffitiActivity activity = openPrepared(input);
        activity.findViewById(R.id.top_bar_right_text).performClick();
        Host.idleUntil(() -> Host.dialogTexts().contains("未添加涂鸦，无需保存"), 5000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anInputThatFfmpegRefusesLeavesNoFile() throws Exception {
        File broken = new File(input.getParentFile(), "broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes(StandardCharsets.UTF_8));
        GraffitiActivity activity = openPrepared(broken);
        drawLine(activity);
        activity.findViewById(R.id.top_bar_right_text).performClick();
        Host.idleUntil(() -> "处理失败，可能格式不支持或已处理过！".equals(ShadowToast.getTextOfLatestToast()), 60000);
        assertFalse(activity.isFinishing());
        // No file at all may be left in the video folder after the failure.
        assertEquals(0, new File(App.getContext().getVideoPath2()).listFiles(File::isFile).length);
    }
}
