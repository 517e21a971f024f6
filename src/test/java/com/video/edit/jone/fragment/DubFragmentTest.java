/*
 * Tests the dub tab of MainActivity: its catalogue rows, playing a track and downloading one.
 * Before each test the code grants permissions, opens MainActivity, selects tab 1 and idles so
 * that the list is laid out. control finds a button in a row's item view. tapAndWaitForTip clears
 * the recorded dialogs, taps, then waits up to 20 s for a dialog showing the tip. The fragment's
 * private mediaPlayer and groupAudioList are reached by reflection.
 */
package com.video.edit.jone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.sun.net.httpserver.HttpServer;
import com.video.edit.jone.App;
import com.video.edit.jone.Host;
import com.video.edit.jone.MainActivity;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;
import com.video.edit.jone.entity.AudioModel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DubFragmentTest {

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openDubTab() {
        Media.grantPermissions();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(1, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.list);
    }

    private View control(int row, int id) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private void tapAndWaitForTip(int row, int id, String tip) {
        // Clearing the recorded dialogs keeps an earlier dialog with the same text from satisfying
        // the wait.
        ShadowDialog.reset();
        control(row, id).performClick();
        Host.idleUntil(() -> Host.dialogTexts().contains(tip), 20000);
    }

    @Test
    public void catalogueRowsOfFivePlayAndDownload() throws Exception {
        assertEquals(2, list.getAdapter().getItemCount());
        AudioModel first = AudioModel.getData().get(0);
        // ShadowMediaPlayer needs media info for a data source before it can prepare it. This
        // registers 3000 ms of duration and no preparation delay for the first track's URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        control(0, R.id.play1).performClick();
        Field player = DubFragment.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        // Fragment index 1 is taken to be the dub fragment, matching the tab selected in setup.
        Object fragment = main.getSupportFragmentManager().getFragments().get(1);
        Host.idleUntil(() -> {
            try {
                // Polling is needed because the player reaches STARTED only after its prepare
                // callbacks run on the looper.
                return shadowOf((MediaPlayer) player.get(fragment)).getState() == ShadowMediaPlayer.State.STARTED;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 10000);

        // The catalogue files are served from a local server. The first download must leave
        // title.mp3 in getAudioPath2, and a second tap must report that the file already exists.
        // The server is stopped in finally.
        HttpServer server = Host.startServer();
        try {
            tapAndWaitForTip(0, R.id.load1, "下载成功");
            assertTrue(new File(App.getContext().getAudioPath2(), first.title + ".mp3").isFile());
            tapAndWaitForTip(0, R.id.load1, "该资源已存在");
        } finally {
            server.stop(0);
        }
        // With the server stopped, downloading the third item of row 1 has to fail.
        tapAndWaitForTip(1, R.id.load3, "下载失败");
    }

    @Test
    public void aTrackThatCannotBePlayedSaysSo() {
        // The registered IOException makes prepare fail for catalogue entry 1, which is the second
        // track of row 0.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AudioModel.getData().get(1).url), new IOException("Prepare failed."));
        tapAndWaitForTip(0, R.id.play2, "播放失败");
        // the loading indicator has gone; only the tip shows
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void groupsTheCatalogueFiveToARowDroppingAShortTail() throws Exception {
        Method group = DubFragment.class.getDeclaredMethod("groupAudioList", List.class);
        group.setAccessible(true);
        Object fragment = main.getSupportFragmentManager().getFragments().get(1);
        // Twelve identical models make two full rows of five, and the two left over are dropped.
        // Four items are fewer than one row, so they give an empty list.
        List<AudioModel> twelve = new ArrayList<>(Collections.nCopies(12, new AudioModel()));
        List<List<AudioModel>> rows = (List<List<AudioModel>>) group.invoke(fragment, twelve);
        assertEquals(2, rows.size());
        assertEquals(5, rows.get(1).size());
        assertEquals(0, ((List<?>) group.invoke(fragment, twelve.subList(0, 4))).size());
    }
}
