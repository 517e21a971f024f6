/*
 * Drives CutActivity's two range handles with touch drags and checks the exported length. A second
 * case checks that saving an untouched range only shows a dialog.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.util.Map;

import org.junit.Test;

public class CutActivityTest extends EditingScreen {

    @Test
    public void savesTheRangeBetweenTheHandles() throws Exception {
        CutActivity activity = openPlaying(CutActivity.class);
        View left = activity.findViewById(R.id.iv_cut_left);
        View right = activity.findViewById(R.id.iv_cut_right);
        // The right handle's x is taken as the track length. On the 3 s input, moving the left
        // handle by 0.34 of it lands at 1.02 s, shown as 00:01. Moving the right handle back a
        // third ends the range at 2 s, so the cut lasts about 1 s.
        float track = right.getX();
        drag(left, track * 0.34f);
        drag(right, -track / 3);
        String start = ((android.widget.TextView) activity.findViewById(R.id.tv_time1)).getText().toString();
        assertEquals("00:01", start);
        pressSave(activity);
        Map<String, String> probe = Media.probe(savedVideo(activity));
        assertDuration(1, probe);
    }

    @Test
    public void untouchedRangeIsNotExported() {
        CutActivity activity = openPlaying(CutActivity.class);
        pressSave(activity);
        // Only the dialog appears; the screen is not closed.
        Host.idleUntil(() -> Host.dialogTexts().contains("未裁剪，无需导出"), 5000);
        assertTrue(!activity.isFinishing());
    }
}
