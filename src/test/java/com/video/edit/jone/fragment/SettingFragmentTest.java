/*
 * Tests the settings tab, which is tab 2 of MainActivity. Its rows must open feedback and
 * PrivacyActivity, with type 1 for the agreement and 0 for the policy. The personalised-ads switch
 * must change its icon, show a toast, turn AdSdkHelper off, and keep that state in a freshly built
 * MainActivity. tap clicks, idles and returns the next started intent. icon reads the resource id
 * an ImageView's drawable was created from.
 */
package com.video.edit.jone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.video.edit.jone.MainActivity;
import com.video.edit.jone.R;
import com.video.edit.jone.activity.FeedbackActivity;
import com.video.edit.jone.activity.PrivacyActivity;
import com.video.edit.jone.common.AdSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static MainActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each tap reads only
        // the screen it started.
        return shadowOf(main).getNextStartedActivity();
    }

    private static int icon(MainActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.qib_user_notice)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsOpenFeedbackAgreementAndPolicy() {
        MainActivity main = openSettings();
        assertEquals(FeedbackActivity.class.getName(), tap(main, R.id.feedback).getComponent().getClassName());
        Intent agreement = tap(main, R.id.policy);
        assertEquals(PrivacyActivity.class.getName(), agreement.getComponent().getClassName());
        // A default of -1 makes a missing extra fail. The agreement row passes 1, and the privacy
        // row below passes 0.
        assertEquals(1, agreement.getIntExtra("type", -1));
        assertEquals(0, tap(main, R.id.layoutPrivacy).getIntExtra("type", -1));
    }

    @Test
    public void personalisedAdsSwitchFlipsAndIsKept() {
        MainActivity main = openSettings();
        assertEquals(R.mipmap.icon_set_notice_open, icon(main));
        tap(main, R.id.qib_user_notice);
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.icon_set_notice_close, icon(main));
        assertFalse(AdSdkHelper.isEnabled());
        // A newly built MainActivity still shows the closed icon, so the choice is stored outside
        // the activity.
        assertEquals(R.mipmap.icon_set_notice_close, icon(openSettings()));
    }
}
