/*
 * Checks how the splicing screen joins videos. The helper video writes a real clip to DCIM that is
 * 240 pixels high, then registers its track formats with Robolectric's ShadowMediaExtractor under
 * the file's path. pick answers the screen's picker request as if the user chose a file. splice
 * opens the screen on a 320-wide first video with audio, adds the given second one and saves. It
 * returns the probe of the output and deletes that output first, so a later splice in the same
 * test starts clean.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

public class SplicingActivityTest extends EditingScreen {

    /**
     * A video, with its tracks as the device's extractor reports them.
     */
    private File video(String name, int width, boolean audio) throws Exception {
        File file = Media.video(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name, width, 240, 2, audio);
        DataSource source = DataSource.toDataSource(file.getPath());
        // Only the formats matter here, so the sample data is empty. The video track is added
        // first and audio only on request, so a silent clip reports one track.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", width, 240), new byte[0]);
        if (audio) {
            ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[0]);
        }
        return file;
    }

    private static void pick(SplicingActivity activity, File video) {
        activity.findViewById(R.id.ib_add_video).performClick();
        // Pressing add must have started a picker for a result. Sending back RESULT_OK with
        // EXTRA_PICKED hands over the MediaModel as the user's choice.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(MediaPickerActivity.EXTRA_PICKED, new MediaModel(video.getPath(), video.getName())));
    }

    private Map<String, String> splice(File second) throws Exception {
        // input is the EditingScreen field the screen opens on. It is set before openPlaying so
        // that it becomes the first video of the join.
        input = video("first.mp4", 320, true);
        SplicingActivity activity = openPlaying(SplicingActivity.class);
        pick(activity, second);
        pressSave(activity);
        File saved = savedVideo(activity);
        Map<String, String> probe = Media.probe(saved);
        saved.delete();
        return probe;
    }

    @Test
    public void joinsAtTheFirstVideosSizeWithAudioOnlyWhenAllHaveIt() throws Exception {
        Map<String, String> withAudio = splice(video("second.mp4", 160, true));
        // The width of 320 comes from the first video, even though the second is 160 wide. The two
        // clips add up to the 4 s checked.
        assertEquals("320", withAudio.get("video.width"));
        assertEquals(4, Media.seconds(withAudio, "video.duration"), 0.15);
        // streams counts tracks: 2 when both clips have audio, and 1 once the silent clip joins,
        // because audio is kept only when every clip has it.
        assertEquals("2", withAudio.get("streams"));
        Map<String, String> silent = splice(video("silent.mp4", 160, false));
        assertEquals(4, Media.seconds(silent, "video.duration"), 0.15);
        assertEquals("1", silent.get("streams"));
    }

    @Test
    public void refusesASixthVideoAndNothingToJoin() throws Exception {
        SplicingActivity activity = openPlaying(SplicingActivity.class);
        pressSave(activity);
        Host.idleUntil(() -> Host.dialogTexts().contains("未拼接视频，无需导出"), 5000);
        // The opened input already counts as one video, so four picks make five. The next add
        // click must show the five-video limit tip and start no picker, hence the null check.
        for (int i = 0; i < 4; i++) {
            pick(activity, input);
        }
        activity.findViewById(R.id.ib_add_video).performClick();
        Host.idleUntil(() -> Host.dialogTexts().contains("最多5个视频"), 5000);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.isFinishing());
    }
}
