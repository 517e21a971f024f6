/*
 * Saves GifActivity's output into the app's image folder with chosen radio buttons and inspects
 * the GIF. The frame count checks the rate, the NETSCAPE2.0 block holds the loop count, and the
 * width is checked for each quality step.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import com.video.edit.jone.App;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

public class GifActivityTest extends EditingScreen {

    private File saveGif(int... checked) {
        GifActivity activity = openPlaying(GifActivity.class);
        for (int id : checked) {
            ((RadioButton) activity.findViewById(id)).setChecked(true);
        }
        pressSave(activity);
        return savedFile(activity, App.getContext().getImgPath2());
    }

    /**
     * The loop count that the GIF's NETSCAPE2.0 block (03 01 count-low count-high 00) holds, 0
     * repeating for ever; -1 without one.
     */
    private static int loopCount(File gif) throws Exception {
        // ISO-8859-1 maps each byte to one char, so indexOf and charAt work on byte offsets.
        String bytes = new String(Files.readAllBytes(gif.toPath()), "ISO-8859-1");
        int at = bytes.indexOf("NETSCAPE2.0");
        // "NETSCAPE2.0" is 11 bytes long, so 03 01 sit at +11 and +12, and the count's low and
        // high bytes at +13 and +14. For example, bytes 03 00 give 3.
        return at < 0 ? -1 : (bytes.charAt(at + 13) & 0xff) | (bytes.charAt(at + 14) & 0xff) << 8;
    }

    @Test
    public void savesAGifAtTheChosenRateAndLoop() throws Exception {
        File gif = saveGif(R.id.rb_frame15, R.id.rb_loop3);
        Map<String, String> probe = Media.probe(gif);
        assertEquals("gif", gif.getName().substring(gif.getName().lastIndexOf('.') + 1));
        // At 15 frames a second over 3 s the GIF should have 45 frames, give or take 2.
        assertEquals(45, Integer.parseInt(probe.get("video.nb_read_frames")), 2);
        assertEquals(3, loopCount(gif));
    }

    @Test
    public void qualityLadderScalesTheWidth() throws Exception {
        // Pairs of button and expected width for the 320-wide input: about a third gives 106, a
        // half gives 160 for both low and medium, and high keeps 320.
        int[][] ladder = {{R.id.rb_quality_very_low, 106}, {R.id.rb_quality_low, 160}, {R.id.rb_quality_medium, 160}, {R.id.rb_quality_high, 320}};
        for (int[] step : ladder) {
            File gif = saveGif(step[0]);
            assertEquals(step[1], Integer.parseInt(Media.probe(gif).get("video.width")), 1);
            // The file is deleted so the next round's single-file check in savedFile can pass.
            gif.delete();
        }
    }
}
