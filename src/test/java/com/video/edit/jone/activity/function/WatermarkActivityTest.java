/*
 * Tests the watermark screen: its place template shows the device's location, and saving burns an
 * image, a place template and a text into the video. openAt puts a GPS fix into the shadow
 * LocationManager as the last known location before opening the screen. The location client reads
 * last known fixes, so the templates receive these coordinates. The templates live in
 * recycler_watermark, and the tests reach individual items by adapter position.
 */
package com.video.edit.jone.activity.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.ui.MediaPickerActivity;
import com.video.edit.jone.Host;
import com.video.edit.jone.Media;
import com.video.edit.jone.R;
import com.video.edit.jone.adapter.WatermarkAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WatermarkActivityTest extends EditingScreen {

    private WatermarkActivity openAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The time is set to now because the location client keeps the newest last known fix
        // across providers, comparing fixes by time.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return openPlaying(WatermarkActivity.class);
    }

    private static RecyclerView templates(Activity activity) {
        return activity.findViewById(R.id.recycler_watermark);
    }

    @Test
    public void placeTemplateShowsTheDevicesFix() {
        WatermarkActivity activity = openAt(39.904, 116.397);
        // The fix is delivered from a background thread and posted to the main looper, so the test
        // waits for the text. The expected strings show the coordinates to two decimals: 116.397
        // shows as "116°40" and 39.904 as "39°90".
        Host.idleUntil(() -> Host.texts(templates(activity)).contains("116°40"), 5000);
        assertTrue(Host.texts(templates(activity)).contains("39°90"));
    }

    @Test
    public void savesTextImageAndTemplateStickersOverTheVideo() throws Exception {
        WatermarkActivity activity = openAt(31.23, 121.47);
        // Waiting for the Shanghai longitude ensures the place template has its fix before it is
        // chosen.
        Host.idleUntil(() -> Host.texts(templates(activity)).contains("121°47"), 5000);
        // a place template
        templates(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        // an image from the picker
        File image = Media.image(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "logo.png");
        // The item at position 0 must start MediaPickerActivity for a result. The test answers
        // that request with the PNG it just wrote, as the picked image.
        templates(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(MediaPickerActivity.EXTRA_PICKED, new MediaModel(image.getPath(), image.getName())));
        // a text
        ((RadioButton) activity.findViewById(R.id.rb_watermark_text)).setChecked(true);
        activity.findViewById(R.id.addButton).performClick();
        Dialog textInput = ShadowDialog.getLatestDialog();
        // The text dialog's content holds a LinearLayout whose first child is the EditText and
        // whose second is the confirm Button. The two casts below rely on that order.
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) textInput.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("水印文字");
        ((Button) form.getChildAt(1)).performClick();

        pressSave(activity);
        File saved = savedVideo(activity);
        Map<String, String> probe = Media.probe(saved);
        assertDuration(3, probe);
        assertEquals("320", probe.get("video.width"));
        // The saved video and the input are compared at the same position. A similarity below 0.99
        // shows that the stickers changed the picture.
        assertTrue(Media.similarity(saved, 1, input, 1) < 0.99);
        // closing the screen stops the templates' per-minute refresh
        RecyclerView.Adapter<?> adapter = templates(activity).getAdapter();
        // controller is the EditingScreen's controller for this activity. After destroy, the
        // adapter's private tickHandler, read by reflection, must have no message 0 waiting.
        controller.pause().stop().destroy();
        Field tick = WatermarkAdapter.class.getDeclaredField("tickHandler");
        tick.setAccessible(true);
        assertFalse(((Handler) tick.get(adapter)).hasMessages(0));
    }
}
