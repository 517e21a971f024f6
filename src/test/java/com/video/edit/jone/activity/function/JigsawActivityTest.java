/*
 * Tests JigsawActivity, which is opened with a "Videos" list instead of EditingScreen's single
 * path. videos makes clips part0, part1 and so on, each 40 px narrower and 1 s longer than the
 * last, so part0, at 2 s, is the shortest. One test saves with a chosen background colour and
 * samples a pixel, and another toggles a cell's playback. The last checks every layout's filter
 * graph against a VideoJigsaw laid out at 1080x1080, then renders each graph with ffmpeg.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;
import com.video.edit.jone.entity.JigsawModel;
import com.video.edit.jone.view.VideoJigsaw;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class JigsawActivityTest extends EditingScreen {

    private ArrayList<String> videos(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        for (int i = 0; i < count; i++) {
            // For example, i = 0 gives 320x240 at 2 s, i = 1 gives 280x240 at 3 s, and i = 5 gives
            // 120x240 at 7 s.
            paths.add(Media.video(dir, "part" + i + ".mp4", 320 - 40 * i, 240, 2 + i, true).getPath());
        }
        return paths;
    }

    @Test
    public void savesTheVideosInTheLayoutOverTheBackground() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JigsawActivity.class).putStringArrayListExtra("Videos", videos(2));
        // The activity is built directly, not through open, so the controller field is left unset.
        JigsawActivity activity = Robolectric.buildActivity(JigsawActivity.class, intent).setup().visible().get();
        // the second colour of the colour tab's last row is #F20909
        activity.findViewById(R.id.rb_jigsaw_color).performClick();
        RecyclerView colors = activity.findViewById(R.id.recycler_color);
        // Scrolling and then idling lays out the item at 82; before that,
        // findViewHolderForAdapterPosition could return null.
        colors.scrollToPosition(82);
        shadowOf(Looper.getMainLooper()).idle();
        colors.findViewHolderForAdapterPosition(82).itemView.performClick();
        pressSave(activity);
        File saved = savedVideo(activity);
        Map<String, String> probe = Media.probe(saved);
        assertEquals("1080", probe.get("video.width"));
        assertEquals("1080", probe.get("video.height"));
        // The 2 s length follows the shorter clip.
        assertEquals(2, Media.seconds(probe, "video.duration"), 0.15);
        // the 4:3 video is letterboxed in its 540x1080 cell: the colour shows above it
        int[] above = Media.pixel(saved, 270, 40);
        // Each channel may be off by 12 to allow for encoding loss.
        assertEquals(0xF2, above[0], 12);
        assertEquals(0x09, above[1], 12);
        assertEquals(0x09, above[2], 12);
    }

    @Test
    public void tappingACellPausesAndResumesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JigsawActivity.class).putStringArrayListExtra("Videos", videos(2));
        JigsawActivity activity = Robolectric.buildActivity(JigsawActivity.class, intent).setup().visible().get();
        NiceVideoFilterPlayer cell = activity.findViewById(R.id.video_player1);
        // The test waits until the cell plays, then each click toggles it.
        Host.idleUntil(cell::isPlaying, 10000);
        cell.performClick();
        assertFalse(cell.isPlaying());
        cell.performClick();
        assertTrue(cell.isPlaying());
    }

    /**
     * Every layout's filter graph centres input k in the cell where the view_jigsaw layout puts
     * video_player k,
     * and ffmpeg renders it as a square as long as the shortest input.
     */
    @Test
    public void filterGraphsMatchTheirLayouts() throws Exception {
        // Six clips cover every layout size from 2 to 6, and each graph uses the first n of them.
        ArrayList<String> paths = videos(6);
        File background = Media.image(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bg.png");
        // Index n - 2 holds the layouts for n videos.
        List<List<JigsawModel>> all = Arrays.asList(JigsawModel.load2(), JigsawModel.load3(), JigsawModel.load4(), JigsawModel.load5(), JigsawModel.load6());
        int[] players = {R.id.video_player1, R.id.video_player2, R.id.video_player3, R.id.video_player4, R.id.video_player5, R.id.video_player6};
        for (int n = 2; n <= 6; n++) {
            for (JigsawModel model : all.get(n - 2)) {
                // A new view is made for each model and laid out at exactly 1080x1080, so its
                // cells have the pixel sizes the graph is written for.
                VideoJigsaw view = new VideoJigsaw(RuntimeEnvironment.getApplication());
                view.updateJigsawModel(model.model);
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1080);
                // The groups are input k, cell x, cell width, cell y and cell height. For example,
                // [v1]overlay=x=0+(540-w)/2:y=0+(1080-h)/2 would centre input 1 in a 540x1080 cell
                // at 0,0. Only single-digit k is matched.
                Matcher overlay = Pattern.compile("\\[v(\\d)]overlay=x=(\\d+)\\+\\((\\d+)-w\\)/2:y=(\\d+)\\+\\((\\d+)-h\\)/2").matcher(model.filter);
                int cells = 0;
                while (overlay.find()) {
                    // k is 1-based and the players array is 0-based.
                    View cell = view.findViewById(players[Integer.parseInt(overlay.group(1)) - 1]);
                    int[] at = {0, 0};
                    // getLeft and getTop are relative to the direct parent, so they are summed up
                    // to the VideoJigsaw to give the cell's offset in the square.
                    for (View v = cell; v != view; v = (View) v.getParent()) {
                        at[0] += v.getLeft();
                        at[1] += v.getTop();
                    }
                    // The graph is passed as the message so that a failure shows which layout
                    // broke.
                    assertEquals(model.filter, overlay.group(2) + ":" + overlay.group(4), at[0] + ":" + at[1]);
                    assertEquals(model.filter, overlay.group(3) + "x" + overlay.group(5), cell.getWidth() + "x" + cell.getHeight());
                    // The graph must also scale input k's video stream to the cell's exact size.
                    assertEquals(model.filter, true, model.filter.contains("[" + overlay.group(1) + ":v]scale=" + cell.getWidth() + ":" + cell.getHeight()));
                    cells++;
                }
                // The number of matched overlays must equal the number of videos.
                assertEquals(n, cells);
                // The render uses the first n clips and must come out 1080 wide, lasting 2 s like
                // part0.
                Map<String, String> probe = Media.probe(Media.render(background, paths.subList(0, n), model.filter));
                assertEquals("1080", probe.get("video.width"));
                assertEquals(2, Media.seconds(probe, "video.duration"), 0.15);
            }
        }
    }
}
