/*
 * Robolectric checks of MainActivity's tab pager and ads, steered by the static AppConfig fields
 * adClosed and vacationMode, which each test sets before building the activity. The fields are
 * shared by every test in the run, so the tests that set a non-default value put it back at the
 * end.
 */
package com.video.edit.jone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.video.edit.jone.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void threeTabsSwitchThePagesUnderABanner() {
        AppConfig.adClosed = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        QMUIViewPager pager = main.findViewById(R.id.pager);
        assertEquals(3, tabs.getTabCount());
        // Idling after selectTab lets the tab change reach the pager before its current item is
        // read.
        tabs.selectTab(2, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.qib_user_notice).isShown());
        // texts collects whole strings, so the banner counts only when a visible TextView under
        // bannerView holds exactly 广告.
        assertTrue(Host.texts(main.findViewById(R.id.bannerView)).contains("广告"));
    }

    @Test
    public void vacationModeTwoAddsAnInterstitial() {
        AppConfig.adClosed = false;
        AppConfig.vacationMode = 2;
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // vacationMode 2 makes MainActivity show a dialog during setup, and its texts must include
        // the same ad label the banner uses.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.dialogTexts().contains("广告"));
        AppConfig.vacationMode = 0;
    }

    @Test
    public void noBannerWhenAdsAreClosed() {
        AppConfig.adClosed = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With adClosed true, no visible text under bannerView may equal the ad label.
        assertFalse(Host.texts(main.findViewById(R.id.bannerView)).contains("广告"));
        AppConfig.adClosed = false;
    }
}
