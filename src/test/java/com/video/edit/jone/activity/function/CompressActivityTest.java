package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import com.video.edit.jone.Media;

public class CompressActivityTest extends EditingScreen {

    @Test
    public void savesReencodedCopy() throws Exception {
        CompressActivity activity = openPlaying(CompressActivity.class);
        pressSave(activity);
        Map<String, String> probe = Media.probe(savedVideo(activity));
        assertDuration(3, probe);
        assertEquals("320", probe.get("video.width"));
        assertEquals("2", probe.get("streams"));
    }
}
