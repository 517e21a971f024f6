/*
 * Drives the speed screen through its five-slot wheel and checks what it exports. Each test opens
 * a playing screen through the EditingScreen helpers, taps one slot, presses save and then probes
 * the saved file. The input is taken to be 3 seconds long, so each expected duration is 3 divided
 * by the chosen factor. Keeping normal speed has to end in a tip, with the screen left open.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class SpeedActivityTest extends EditingScreen {

    private static void tapChoice(View wheel, int index) {
        long now = SystemClock.uptimeMillis();
        // The wheel is treated as five equal slots and x is the centre of the chosen one: with a
        // width of 500 and index 3, x = 500 * 3.5 / 5 = 350. A down and an up event at the same
        // point and time make a tap.
        float x = wheel.getWidth() * (index + 0.5f) / 5;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void eachFactorDividesVideoAndAudioDuration() throws Exception {
        double[] factors = {0.25, 0.5, 1, 2, 4};
        // Index 2 (factor 1) is left out because normal speed is not exported, as the last test
        // checks. Each round reopens the screen and deletes its output.
        for (int index : new int[]{0, 1, 3, 4}) {
            SpeedActivity activity = openPlaying(SpeedActivity.class);
            tapChoice(activity.findViewById(R.id.wheel_view_speed), index);
            pressSave(activity);
            File saved = savedVideo(activity);
            Map<String, String> probe = Media.probe(saved);
            // Index 0 gives 3 / 0.25 = 12 s and index 4 gives 0.75 s. The probe map becomes the
            // failure message.
            double expected = 3 / factors[index];
            assertEquals(probe.toString(), expected, Media.seconds(probe, "video.duration"), 0.15);
            assertEquals(probe.toString(), expected, Media.seconds(probe, "audio.duration"), 0.15);
            saved.delete();
        }
    }

    @Test
    public void aNameWithNoExtensionUnderADottedFolderSavesAnMp4() throws Exception {
        inputWithoutExtension();
        SpeedActivity activity = openPlaying(SpeedActivity.class);
        tapChoice(activity.findViewById(R.id.wheel_view_speed), 3);
        pressSave(activity);
        File saved = savedVideo(activity);
        assertTrue(saved.getName(), saved.getName().endsWith(".mp4"));
        // Slot 3 is factor 2, so the 3-second input comes out at 1.5 s.
        assertDuration(1.5, Media.probe(saved));
    }

    @Test
    public void normalSpeedIsNotExported() {
        SpeedActivity activity = openPlaying(SpeedActivity.class);
        pressSave(activity);
        Host.idleUntil(() -> Host.dialogTexts().contains("未变速，无需导出"), 5000);
        assertFalse(activity.isFinishing());
    }
}
