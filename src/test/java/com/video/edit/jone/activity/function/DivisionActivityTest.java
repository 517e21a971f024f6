/*
 * Tests DivisionActivity's split marks on a 4 s video whose thumbnail strip comes from
 * Robolectric's metadata retriever shadow. openWithThumbnails registers the duration and one frame
 * per second, opens the screen, waits for three strip items and then pauses playback. The tests
 * scroll the strip by thumbnail widths and place marks with the division button. Since one
 * thumbnail width stands for one second, the expected part lengths and the seek position follow
 * from the scroll distances.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.video.edit.jone.App;
import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

public class DivisionActivityTest extends EditingScreen {

    /**
     * A 4 s video whose thumbnails (one a second, as the device's retriever gives them) fill the
     * strip, with the screen open on it.
     */
    private DivisionActivity openWithThumbnails() throws Exception {
        // Replaces the base class's 3 s input with a 4 s one before openPlaying reads the input
        // field.
        input = Media.video(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "four.mp4", 320, 240, 4, true);
        // The shadow retriever only reports what is registered; the duration is given in
        // milliseconds, so 4000 means 4 s.
        ShadowMediaMetadataRetriever.addMetadata(input.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // Frame times are in microseconds: frames at 1, 2 and 3 s, three in all, which is the item
        // count awaited below.
        for (long second = 1; second <= 3; second++) {
            ShadowMediaMetadataRetriever.addFrame(input.getPath(), second * 1_000_000, Bitmap.createBitmap(24, 48, Bitmap.Config.ARGB_8888));
        }
        DivisionActivity activity = openPlaying(DivisionActivity.class);
        RecyclerView strip = activity.findViewById(R.id.recycler_division);
        Host.idleUntil(() -> strip.getAdapter().getItemCount() == 3, 10000);
        // openPlaying has left the player playing, so this click pauses it.
        activity.findViewById(R.id.qib_play).performClick();
        return activity;
    }

    @Test
    public void marksSplitTheVideoIntoOneFileMoreThanMarks() throws Exception {
        DivisionActivity activity = openWithThumbnails();
        RecyclerView strip = activity.findViewById(R.id.recycler_division);
        // The two marks are one thumbnail, or one second, apart. The expected parts of 1, 1 and 2
        // s add up to the 4 s input.
        activity.findViewById(R.id.qib_division).performClick();
        strip.scrollBy(strip.getChildAt(0).getWidth(), 0);
        activity.findViewById(R.id.qib_division).performClick();
        pressSave(activity);
        Host.idleUntil(activity::isFinishing, 60000);
        File[] saved = new File(App.getContext().getVideoPath2()).listFiles();
        // listFiles gives no fixed order, so sorting by path fixes which part each duration check
        // applies to.
        Arrays.sort(saved);
        // Two marks give three files, one more than the number of marks.
        assertEquals(3, saved.length);
        assertDuration(1, Media.probe(saved[0]));
        assertDuration(1, Media.probe(saved[1]));
        assertDuration(2, Media.probe(saved[2]));
    }

    @Test
    public void scrollingWhilePausedSeeksToTheTimeUnderTheLine() throws Exception {
        DivisionActivity activity = openWithThumbnails();
        RecyclerView strip = activity.findViewById(R.id.recycler_division);
        int thumbnail = strip.getChildAt(0).getWidth();
        strip.scrollBy(2 * thumbnail, 0);
        // the strip may have followed playback a little before the pause
        Host.idleUntil(() -> strip.getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 5000);
        // The private scrollOffset is read by reflection because the expected time must come from
        // the screen's own offset, which playback may have moved, rather than from the requested
        // scroll.
        Field scrolled = DivisionActivity.class.getDeclaredField("scrollOffset");
        scrolled.setAccessible(true);
        // each thumbnail is one second
        double expected = scrolled.getInt(activity) * 1000.0 / thumbnail;
        // For example, an offset of exactly two thumbnail widths gives 2000 ms, and the player's
        // position must match within 1 ms.
        assertEquals(expected, ((NiceVideoFilterPlayer) activity.findViewById(R.id.video_player)).getCurrentPosition(), 1);
    }

    @Test
    public void refusesTheLastThumbnailAndNoMarks() throws Exception {
        DivisionActivity activity = openWithThumbnails();
        RecyclerView strip = activity.findViewById(R.id.recycler_division);
        // Scrolling two thumbnails puts the line on the last thumbnail, where a mark is refused.
        // With no mark placed, the save is refused too and the screen stays open.
        strip.scrollBy(2 * strip.getChildAt(0).getWidth(), 0);
        activity.findViewById(R.id.qib_division).performClick();
        Host.idleUntil(() -> Host.dialogTexts().contains("此端无法分割"), 5000);
        pressSave(activity);
        Host.idleUntil(() -> Host.dialogTexts().contains("未分割，无需导出"), 5000);
        assertFalse(activity.isFinishing());
    }
}
