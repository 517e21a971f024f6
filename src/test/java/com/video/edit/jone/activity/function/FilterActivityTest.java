/*
 * Checks FilterActivity in three cases. Picking the second filter and saving must give a grey 3 s
 * copy. Saving with no filter only shows a dialog. The play button toggles its selected state,
 * which openPlaying also uses as the sign of playback.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class FilterActivityTest extends EditingScreen {

    @Test
    public void savesTheVideoWithTheChosenFilter() throws Exception {
        FilterActivity activity = openPlaying(FilterActivity.class);
        RecyclerView filters = activity.findViewById(R.id.recycler_filter);
        // the first kind is "none"; the second turns the picture grey
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        pressSave(activity);
        File saved = savedVideo(activity);
        Map<String, String> probe = Media.probe(saved);
        assertDuration(3, probe);
        assertTrue(Media.isGrey(saved));
    }

    @Test
    public void noFilterIsNotExported() {
        FilterActivity activity = openPlaying(FilterActivity.class);
        pressSave(activity);
        Host.idleUntil(() -> Host.dialogTexts().contains("未使用滤镜，无需导出"), 5000);
        // The screen must still be open after the refusal.
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void playButtonPausesAndResumes() {
        FilterActivity activity = openPlaying(FilterActivity.class);
        View play = activity.findViewById(R.id.qib_play);
        // openPlaying has left the button selected, so the first click pauses playback and clears
        // the state, and the second click resumes it.
        play.performClick();
        assertFalse(play.isSelected());
        play.performClick();
        assertTrue(play.isSelected());
    }
}
