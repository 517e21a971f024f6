package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.video.edit.jone.App;
import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompressActivityTest {

    private File input;

    @Before
    public void setUp() throws Exception {
        Media.grantPermissions();
        input = Media.video(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "in.mp4", 320, 240, 2, true);
    }

    @Test
    public void savesReencodedCopy() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompressActivity.class).putExtra("Video", input.getPath());
        CompressActivity activity = Robolectric.buildActivity(CompressActivity.class, intent).setup().visible().get();
        Host.idleUntil(() -> activity.findViewById(R.id.qib_play).isSelected(), 10000);
        activity.findViewById(R.id.top_bar_right_image).performClick();
        Host.idleUntil(activity::isFinishing, 30000);
        assertEquals("导出成功~", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(App.getContext().getVideoPath2()).listFiles();
        assertEquals(1, saved.length);
        Map<String, String> probe = Media.probe(saved[0]);
        assertEquals(2.0, Media.seconds(probe, "duration"), 0.1);
        assertEquals("320", probe.get("video.width"));
        assertEquals("2", probe.get("streams"));
    }
}
