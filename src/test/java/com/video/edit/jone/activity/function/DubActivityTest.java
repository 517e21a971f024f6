/*
 * Tests DubActivity, which mixes a picked music file into the input video. music writes a tone and
 * registers its length with ShadowMediaPlayer so that the screen's player can prepare it. pick
 * takes the real picker route: it clicks add, takes the intent that was started for a result, and
 * replies with a MediaModel. The tests then drag the music range handles and save. Refusals for no
 * music, music under one second and an unreadable file are checked through dialog texts.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class DubActivityTest extends EditingScreen {

    /**
     * A tone of the given length in the music folder, known to the device's player.
     */
    private static File music(String name, double seconds) throws Exception {
        File music = Media.audio(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name, seconds);
        // MediaInfo takes the duration in milliseconds and a prepare delay; for example, 2 s gives
        // 2000, 0.5 s gives 500, and the delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0));
        return music;
    }

    /**
     * Picks the file as the music, through the picker, as the user would.
     */
    private static void pick(DubActivity activity, File music) {
        activity.findViewById(R.id.ll_add_music).performClick();
        // The click must have started the picker for a result; receiveResult answers that same
        // intent as if the user had chosen the file.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(MediaPickerActivity.EXTRA_PICKED, new MediaModel(music.getPath(), music.getName())));
        // Idling runs the result handling, then the test waits until the music panel shows the
        // file's name.
        shadowOf(Looper.getMainLooper()).idle();
        Host.idleUntil(() -> Host.texts(activity.findViewById(R.id.cl_music)).contains(music.getName()), 5000);
    }

    private DubActivity openWithMusic(double seconds) throws Exception {
        DubActivity activity = openPlaying(DubActivity.class);
        pick(activity, music("tone.mp3", seconds));
        return activity;
    }

    /**
     * The music's start moved to 4 s on a first track.
     */
    private DubActivity openWithMusicFromFourSeconds() throws Exception {
        // On the 10 s track, dragging the left handle by 0.4 of the right handle's x moves the
        // start to 4 s.
        DubActivity activity = openWithMusic(10);
        drag(activity.findViewById(R.id.iv_cut_left), activity.findViewById(R.id.iv_cut_right).getX() * 0.4f);
        return activity;
    }

    @Test
    public void savesTheVideoWithTheMusicMixedIn() throws Exception {
        DubActivity activity = openWithMusic(2);
        pressSave(activity);
        Map<String, String> probe = Media.probe(savedVideo(activity));
        // The saved length follows the 3 s video, not the 2 s music.
        assertDuration(3, probe);
        assertEquals("2", probe.get("streams"));
        assertEquals("320", probe.get("video.width"));
        // The screen is closed through its controller so the test can check the music player's
        // state. A MediaPlayer that has been released is in the END state.
        controller.pause().stop().destroy();
        Field player = DubActivity.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) player.get(activity)).getState());
    }

    @Test
    public void aNewTrackStartsItsRangeAtZero() throws Exception {
        // saved as it is: the whole 2 s track, not one from 4 s
        DubActivity whole = openWithMusicFromFourSeconds();
        // Picking a 2 s track replaces the 10 s one while the old start sits at 4 s.
        pick(whole, music("short.mp3", 2));
        pressSave(whole);
        assertDuration(3, Media.probe(savedVideo(whole)));
        // moving the end keeps the start at 0
        DubActivity moved = openWithMusicFromFourSeconds();
        pick(moved, music("other.mp3", 10));
        View right = moved.findViewById(R.id.iv_cut_right);
        // Moving the right handle back a tenth of its x is 1 s on the 10 s track; the start must
        // still read 00:00.
        drag(right, -right.getX() / 10);
        assertEquals("00:00", ((TextView) moved.findViewById(R.id.tv_time1)).getText().toString());
    }

    @Test
    public void refusesNoMusicAndMusicUnderOneSecond() throws Exception {
        DubActivity plain = openPlaying(DubActivity.class);
        pressSave(plain);
        Host.idleUntil(() -> Host.dialogTexts().contains("未添加音乐，无需导出"), 5000);
        // A 0.5 s tone is registered as 500 ms, below the one-second minimum.
        DubActivity shortMusic = openWithMusic(0.5);
        pressSave(shortMusic);
        Host.idleUntil(() -> Host.dialogTexts().contains("音乐裁剪时长最短1s"), 5000);
        assertFalse(shortMusic.isFinishing());
        // a file that the player cannot read
        File notes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "notes.mp3");
        Files.write(notes.toPath(), "not music".getBytes(StandardCharsets.UTF_8));
        // The shadow player throws this exception on prepare for this path. The screen shows its
        // failure dialog and keeps no music, so the save that follows is refused as having none.
        ShadowMediaPlayer.addException(DataSource.toDataSource(notes.getPath()), new IOException("Prepare failed."));
        DubActivity unreadable = openPlaying(DubActivity.class);
        pick(unreadable, notes);
        Host.idleUntil(() -> Host.dialogTexts().contains("添加音乐失败，视频或音频有误或格式不支持！"), 5000);
        pressSave(unreadable);
        Host.idleUntil(() -> Host.dialogTexts().contains("未添加音乐，无需导出"), 5000);
    }
}
