/*
 * Exercises CompressActivity through the EditingScreen helpers. The 3 s, 320x240 input is saved
 * and the copy is probed. A second case replaces the input with plain text and expects ffmpeg's
 * error in a dialog while the screen stays open.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CompressActivityTest extends EditingScreen {

    @Test
    public void savesReencodedCopy() throws Exception {
        CompressActivity activity = openPlaying(CompressActivity.class);
        pressSave(activity);
        Map<String, String> probe = Media.probe(savedVideo(activity));
        // The copy keeps the input's 3 s length, its 320 width and both of its streams.
        assertDuration(3, probe);
        assertEquals("320", probe.get("video.width"));
        assertEquals("2", probe.get("streams"));
    }

    @Test
    public void ffmpegFailureShowsTheErrorDialog() throws Exception {
        // The input is overwritten before opening, so open is used instead of openPlaying, whose
        // wait for playback could not succeed.
        Files.write(input.toPath(), "not a video".getBytes());
        CompressActivity activity = open(CompressActivity.class, "Video", input.getPath());
        activity.findViewById(R.id.top_bar_right_image).performClick();
        // The test waits for the dialog's confirm button text, then takes the dialog's first text
        // as the error message.
        Host.idleUntil(() -> Host.dialogTexts().contains("确定"), 30000);
        List<String> dialog = Host.dialogTexts();
        assertTrue(dialog.toString(), dialog.get(0).contains("Invalid data"));
        assertFalse(activity.isFinishing());
    }
}
