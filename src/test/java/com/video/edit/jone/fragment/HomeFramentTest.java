/*
 * Checks that each home tile leads from the video picker to its editing screen. For every tile the
 * test clicks, reads the picker request and asserts that it asks for video. It then builds the
 * real MediaPickerActivity from that intent and taps the first grid item, which is expected to be
 * the video written to Movies. Finally it feeds the picker's own result code and data back to
 * MainActivity, and checks both the screen started next and the extra carrying the path.
 */
package com.video.edit.jone.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.video.edit.jone.MainActivity;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;
import com.video.edit.jone.activity.function.CutActivity;
import com.video.edit.jone.activity.function.FilterActivity;
import com.video.edit.jone.activity.function.GraffitiActivity;
import com.video.edit.jone.activity.function.InvertedActivity;
import com.video.edit.jone.activity.function.WatermarkActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFramentTest {

    @Test
    public void eachTilePicksAVideoAndOpensItsScreen() throws Exception {
        Media.grantPermissions();
        File video = Media.video(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "holiday.mp4", 160, 120, 1, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds the tile's view id at column 0, the screen class expected at column 2 and
        // the extra name the path travels under at column 3. Graffiti uses "videoPath", while the
        // other tiles use "Video".
        Object[][] tiles = {{R.id.clip, 1, CutActivity.class, "Video"}, {R.id.filter, 2, FilterActivity.class, "Video"},
                {R.id.watermark, 3, WatermarkActivity.class, "Video"}, {R.id.graffiti, 4, GraffitiActivity.class, "videoPath"},
                {R.id.upend, 0, InvertedActivity.class, "Video"}};
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            // Idling lets any work the click posts run before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
            MediaPickerParameter asked = (MediaPickerParameter) picker.intent.getSerializableExtra(MediaPickerActivity.EXTRA_PARAMETER);
            assertEquals(MediaPickerParameter.VIDEO, asked.type);
            // the picker screen lists the video; the user taps it
            MediaPickerActivity screen = Robolectric.buildActivity(MediaPickerActivity.class, picker.intent).setup().get();
            // The picker's content view holds a page whose second child is the GridView. Clicking
            // position 0 chooses the first listed video.
            ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            ((GridView) page.getChildAt(1)).performItemClick(null, 0, 0);
            // The result code and intent come from the picker screen itself, so the path shown is
            // the one the picker packs.
            shadowOf(main).receiveResult(picker.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tile[2]).getName(), opened.getComponent().getClassName());
            assertEquals(video.getPath(), opened.getStringExtra((String) tile[3]));
        }
    }
}
