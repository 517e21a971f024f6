package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class DubActivityTest extends EditingScreen {

    /**
     * Picks a tone of the given length as the music, through the picker, as the user would.
     */
    private DubActivity openWithMusic(double seconds) throws Exception {
        File music = Media.audio(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "tone.mp3", seconds);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0));
        DubActivity activity = openPlaying(DubActivity.class);
        activity.findViewById(R.id.ll_add_music).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(MediaPickerActivity.EXTRA_PICKED, new MediaModel(music.getPath(), music.getName())));
        Host.idleUntil(() -> Host.texts(activity.findViewById(R.id.cl_music)).contains("tone.mp3"), 5000);
        return activity;
    }

    @Test
    public void savesTheVideoWithTheMusicMixedIn() throws Exception {
        DubActivity activity = openWithMusic(2);
        pressSave(activity);
        Map<String, String> probe = Media.probe(savedVideo(activity));
        assertDuration(3, probe);
        assertEquals("2", probe.get("streams"));
        assertEquals("320", probe.get("video.width"));
    }

    @Test
    public void refusesNoMusicAndMusicUnderOneSecond() throws Exception {
        DubActivity plain = openPlaying(DubActivity.class);
        pressSave(plain);
        Host.idleUntil(() -> Host.dialogTexts().contains("未添加音乐，无需导出"), 5000);
        DubActivity shortMusic = openWithMusic(0.5);
        pressSave(shortMusic);
        Host.idleUntil(() -> Host.dialogTexts().contains("音乐裁剪时长最短1s"), 5000);
        assertFalse(shortMusic.isFinishing());
    }
}
