/*
 * Drives the app from a cold start to the media picker under Robolectric, printing the visible
 * texts of each screen and saving a PNG of it. It relies on Host for the local app server, for
 * pumping the main looper and for following each started activity, and on Media for permissions
 * and sample videos. Each step waits on the main looper for the one before it, so the screens
 * appear in a fixed order.
 */
package com.video.edit.jone;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.doris.media.picker.ui.MediaPickerActivity;
import com.sun.net.httpserver.HttpServer;
import com.video.edit.jone.activity.LauncherActivity;
import com.video.edit.jone.activity.StartActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host as a user would (not a test): StartActivity, the privacy dialog
 * (agreed), LauncherActivity with the config from the app server stand-in, the splash ad
 * placeholder, MainActivity, then the clip tile's picker with two videos. Prints each screen
 * with its texts and saves a PNG of it under target/screens/.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is stopped in finally so its port is free for the next run even when a step
        // fails.
        HttpServer server = Host.startServer();
        try {
            Media.grantPermissions();
            // Two one-second 160x120 clips without audio go into Movies and DCIM so the picker has
            // files to list.
            Media.video(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "holiday.mp4", 160, 120, 1, false);
            Media.video(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera.mp4", 160, 120, 1, false);
            Activity start = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
            // StartActivity shows the privacy dialog during setup; the next step expects its
            // positive button to start LauncherActivity.
            AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
            show("StartActivity + privacy dialog", privacy.getWindow().getDecorView());
            privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            LauncherActivity launcher = Host.next(start, LauncherActivity.class);
            // The first wait ends once the splash container is visible or the launcher has started
            // something, at most 20 seconds; the second waits for the next screen itself.
            Host.idleUntil(() -> org.robolectric.Shadows.shadowOf(launcher).peekNextStartedActivity() != null
                    || findSplash(launcher), 20000);
            show("LauncherActivity", launcher.getWindow().getDecorView());
            Host.idleUntil(() -> org.robolectric.Shadows.shadowOf(launcher).peekNextStartedActivity() != null, 20000);

            MainActivity main = Host.next(launcher, MainActivity.class);
            // Idling runs work that MainActivity posted during setup before its texts are read and
            // it is drawn.
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            show("MainActivity", main.getWindow().getDecorView());
            System.out.println("   tabs: " + ((com.qmuiteam.qmui.widget.tab.QMUITabSegment) main.findViewById(R.id.tabs)).getTabCount());

            main.findViewById(R.id.clip).performClick();
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent that the clip tile's click started, and the
            // picker is built from it with its extras.
            Activity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                    org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().visible().get();
            show("Picker from the clip tile", picker.getWindow().getDecorView());
        } finally {
            server.stop(0);
        }
    }

    private static boolean findSplash(LauncherActivity launcher) {
        return launcher.findViewById(R.id.splash_container).getVisibility() == android.view.View.VISIBLE;
    }

    private static void show(String name, android.view.View view) throws Exception {
        System.out.println("== " + name + ": " + Host.texts(view));
        // Every run of non-letters becomes one underscore, so "StartActivity + privacy dialog" is
        // saved as StartActivity_privacy_dialog.png.
        Host.screenshot(view, new File("target/screens/" + name.replaceAll("[^A-Za-z]+", "_") + ".png"));
    }
}
