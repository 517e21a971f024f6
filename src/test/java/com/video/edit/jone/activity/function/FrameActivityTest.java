/*
 * Saves FrameActivity's output once with a colour border and once with an image border. Each saved
 * copy must keep the input's size and length but differ visibly from the input.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class FrameActivityTest extends EditingScreen {

    /**
     * Each call opens a fresh screen. It sets the seek bar to 90, checks the tab that shows the
     * wanted list, and clicks the item once its view holder exists.
     */
    private File saveWith(int tab, int list, int item) throws Exception {
        FrameActivity activity = openPlaying(FrameActivity.class);
        ((SeekBar) activity.findViewById(R.id.sb_adjust)).setProgress(90);
        ((RadioButton) activity.findViewById(tab)).setChecked(true);
        RecyclerView choices = activity.findViewById(list);
        Host.idleUntil(() -> choices.findViewHolderForAdapterPosition(item) != null, 5000);
        choices.findViewHolderForAdapterPosition(item).itemView.performClick();
        pressSave(activity);
        return savedVideo(activity);
    }

    @Test
    public void savesTheVideoInsideAColourOrImageBorder() throws Exception {
        // Each row is a tab, its list and a position: colour 10, or frame image 3.
        int[][] choices = {{R.id.rb_frame_color, R.id.recycler_color, 10}, {R.id.rb_frame_icon, R.id.recycler_frame, 3}};
        for (int[] choice : choices) {
            File saved = saveWith(choice[0], choice[1], choice[2]);
            Map<String, String> probe = Media.probe(saved);
            assertEquals("320", probe.get("video.width"));
            assertEquals("240", probe.get("video.height"));
            assertDuration(3, probe);
            // Comparing the frames at 1 s, a similarity under 0.9 shows the border changed the
            // picture.
            assertTrue(Media.similarity(saved, 1, input, 1) < 0.9);
            // The file is deleted so the next round's savedFile finds exactly one file in the
            // folder.
            saved.delete();
        }
    }
}
