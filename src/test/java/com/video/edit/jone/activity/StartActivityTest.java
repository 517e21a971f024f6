/*
 * Covers StartActivity's first-run consent dialog. On a first start the test accepts the dialog
 * and expects the activity to finish and hand over to LauncherActivity. A second start in the same
 * test must then show no dialog and go straight on, so the acceptance is remembered between
 * starts. Declining must finish the activity without starting anything.
 */
package com.video.edit.jone.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.video.edit.jone.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Reads ShadowDialog's latest dialog, so it only works after the activity has shown the
     * dialog.
     */
    private static AlertDialog privacyDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartAsksThenLaterStartsGoStraightOn() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(privacyDialog().isShowing());
        privacyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work runs on the main looper, and idling it runs that work before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        Host.next(first, LauncherActivity.class);

        // Without this reset, getLatestDialog would still return the first start's dialog, and the
        // null check below could not pass.
        ShadowDialog.reset();
        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(second.isFinishing());
        Host.next(second, LauncherActivity.class);
    }

    @Test
    public void decliningCloses() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        // A null next activity shows that declining starts nothing.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
