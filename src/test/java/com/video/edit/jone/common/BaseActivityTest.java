/*
 * Checks when BaseActivity shows its splash ad on coming back to the app. The tests set
 * BaseActivity's static counters and delay by hand and move screens through their lifecycles with
 * controllers. Time spent away is faked by advancing the main looper's clock. splashOver spots the
 * ad by a text in the content view that starts with "开屏广告". Because this state is static, it is
 * shared across tests and gets reset afterwards.
 */
package com.video.edit.jone.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.video.edit.jone.Host;
import com.video.edit.jone.activity.FeedbackActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @After
    public void resetConfig() {
        // These statics outlive a test, so they are put back to no delay and ads not closed.
        BaseActivity.splashDelayMs = 0;
        AppConfig.adClosed = false;
    }

    private static boolean splashOver(Activity screen) {
        return Host.texts(screen.findViewById(android.R.id.content)).stream().anyMatch(text -> text.startsWith("开屏广告"));
    }

    /**
     * Backgrounds the screen for the given minutes: stop it, advance the main looper clock, then
     * restart and resume. The last idle runs whatever the return posted.
     */
    private static void away(ActivityController<?> screen, int minutes) {
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSplashShowsOnlyWhenTheAppComesBackAfterTheConfiguredDelay() {
        // as LauncherActivity leaves it for a config whose "baidu" is "3"
        BaseActivity.startedScreens = 0;
        BaseActivity.pauseTime = 0;
        BaseActivity.canShowAd = true;
        // This is 180000 ms. Two minutes away is below it and shows no splash; four minutes is
        // above it and shows one.
        BaseActivity.splashDelayMs = 3 * 60 * 1000;
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();

        away(screen, 2);
        assertFalse(splashOver(screen.get()));

        away(screen, 4);
        assertTrue(splashOver(screen.get()));
        assertFalse(screen.get().isFinishing());
        // After three more seconds of looper time the splash has to be gone, with the screen still
        // alive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splashOver(screen.get()));

        // to another of the app's screens and back, as long after
        screen.pause();
        ActivityController<FeedbackActivity> other = Robolectric.buildActivity(FeedbackActivity.class).setup();
        screen.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        other.pause();
        screen.restart().resume();
        other.stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splashOver(screen.get()));

        // With ads closed, no splash appears even after a long absence.
        AppConfig.adClosed = true;
        away(screen, 4);
        assertFalse(splashOver(screen.get()));
    }
}
