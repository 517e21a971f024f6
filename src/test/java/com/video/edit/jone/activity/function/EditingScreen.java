package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.video.edit.jone.App;
import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * An editing screen as the app opens it: an intent with the picked video, the player prepared,
 * then the top bar's save button and ffmpeg's output file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditingScreen {

    /**
     * Made again before every test as a 3 s, 320x240 video in DCIM. Tests may replace it before
     * opening a screen.
     */
    protected File input;

    /**
     * The last opened screen's lifecycle, to close it as the system does.
     */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void grantAndMakeInput() throws Exception {
        // Granted before the input is made and before any screen opens.
        Media.grantPermissions();
        input = Media.video(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "in.mp4", 320, 240, 3, true);
    }

    /**
     * Opens any screen with one string extra and keeps its controller so a test can drive its
     * later lifecycle.
     */
    protected <T extends Activity> T open(Class<T> type, String key, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, path);
        // visible() attaches the views to a window, so they are laid out and positions such as
        // getX and getWidth are set.
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup().visible();
        controller = opened;
        return opened.get();
    }

    /**
     * Opens the screen on the input video and waits until its player plays.
     */
    protected <T extends BaseFunctionActivity> T openPlaying(Class<T> type) {
        T activity = open(type, "Video", input.getPath());
        Host.idleUntil(() -> activity.findViewById(R.id.qib_play).isSelected(), 10000);
        return activity;
    }

    /**
     * Makes the input a video whose name has no extension, in a folder with a dot in its name.
     */
    protected void inputWithoutExtension() throws IOException {
        // The only dot in the path is in the folder's name, so an extension taken from the last
        // dot of the whole path would be "v2/in".
        File named = Media.video(new File(input.getParentFile(), "clips.v2"), "in.mp4", 320, 240, 3, true);
        input = new File(named.getParentFile(), "in");
        // renameTo reports failure by returning false, so it is asserted.
        assertTrue(named.renameTo(input));
    }

    /**
     * Drags a cutter's handle by dx pixels.
     */
    protected static void drag(View handle, float dx) {
        // The three events share one time. The handle sees only an x offset, starting from 0.
        long now = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, dx, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, dx, 0, 0));
    }

    protected void pressSave(Activity activity) {
        activity.findViewById(R.id.top_bar_right_image).performClick();
    }

    /**
     * Waits for the screen to close after its export, then returns the one file it saved, checked
     * as registered in the media store and announced.
     */
    protected File savedFile(Activity activity, String folder) {
        return savedFile(activity, folder, "导出成功~");
    }

    protected File savedFile(Activity activity, String folder, String announcement) {
        // Up to 60 s, since the export runs ffmpeg.
        Host.idleUntil(activity::isFinishing, 60000);
        assertEquals(announcement, ShadowToast.getTextOfLatestToast());
        // Only files are counted. Exactly one is expected, so tests that save more than once
        // delete each file after checking it.
        File[] saved = new File(folder).listFiles(File::isFile);
        assertEquals(Arrays.toString(saved), 1, saved.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        return saved[0];
    }

    protected File savedVideo(Activity activity) {
        return savedFile(activity, App.getContext().getVideoPath2());
    }

    protected static void assertDuration(double expected, Map<String, String> probe) {
        // Allows 0.15 s of difference from the expected duration.
        assertEquals(probe.toString(), expected, Media.seconds(probe, "duration"), 0.15);
    }
}
