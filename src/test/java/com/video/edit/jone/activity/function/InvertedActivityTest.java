/*
 * Checks InvertedActivity on an input with no extension, kept in a folder whose name has a dot.
 * The saved copy must get an .mp4 name, keep 3 s and two streams, and open with a frame closer to
 * the source's frame at 2.96 s than to its first frame.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.video.edit.jone.Media;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class InvertedActivityTest extends EditingScreen {

    @Test
    public void reversesOnOpenAndSavesTheReversedCopy() throws Exception {
        // This must run before openPlaying, which reads the input field.
        inputWithoutExtension();
        InvertedActivity activity = openPlaying(InvertedActivity.class);
        pressSave(activity);
        File saved = savedVideo(activity);
        assertTrue(saved.getName(), saved.getName().endsWith(".mp4"));
        Map<String, String> probe = Media.probe(saved);
        assertDuration(3, probe);
        assertEquals("2", probe.get("streams"));
        // the saved video starts with the source's last frame
        assertTrue(Media.similarity(saved, 0, input, 2.96) > Media.similarity(saved, 0, input, 0));
    }
}
