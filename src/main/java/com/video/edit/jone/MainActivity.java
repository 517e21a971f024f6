/*
 * Hosts the main screen: three fragments in a pager that cannot be swiped, linked to a bold tab
 * bar, and a banner ad area. initViews builds the tabs before the pager and only then sets up ads,
 * so the three tabs already exist when setupWithViewPager links them to the adapter. Tab i and
 * fragment i are paired by position, so the order of the drawables in initTabs must match the
 * fragment list: home, dub, settings. Ads depend on the AppConfig flags that LauncherActivity
 * fills in before starting this activity.
 */
package com.video.edit.jone;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.video.edit.jone.common.AdManager;
import com.video.edit.jone.common.AppConfig;
import com.video.edit.jone.common.BaseActivity;
import com.video.edit.jone.base.BaseTopBarFragment;
import com.video.edit.jone.fragment.DubFragment;
import com.video.edit.jone.fragment.HomeFrament;
import com.video.edit.jone.fragment.SettingFragment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    @BindView(R.id.pager)
    QMUIViewPager viewPager;

    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    /**
     * Owns the three fragment instances; MainPagerAdapter keeps a reference to the same list
     * instead of copying it.
     */
    private ArrayList<BaseTopBarFragment> fragments;

    private void initViewPager() {
        fragments = new ArrayList<>();
        //初始化每个tab页下的Fragment
        fragments.add(new HomeFrament());
        fragments.add(new DubFragment());
        fragments.add(new SettingFragment());
        MainActivity.MainPagerAdapter pagerAdapter
                = new MainActivity.MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        //禁止滑动切换
        viewPager.setSwipeable(false);
        //联动TabSegment与ViewPager
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void initTabs() {
        // A single builder serves all three tabs: the shared style is set once, and only the
        // drawables are swapped before each build call.
        com.qmuiteam.qmui.widget.tab.QMUITabBuilder tabBuilder = tabSegment.tabBuilder();
        tabBuilder.setTypeface(null, Typeface.DEFAULT_BOLD);
        tabBuilder.setSelectedIconScale(1f);
        // The same 13sp is used for the normal and selected states, so labels keep their size when
        // a tab is selected.
        tabBuilder.setTextSize(QMUIDisplayHelper.sp2px(this, 13), QMUIDisplayHelper.sp2px(this, 13));
        tabBuilder.setDynamicChangeIconColor(false);

        tabBuilder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        tabBuilder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        com.qmuiteam.qmui.widget.tab.QMUITab tab1 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        tabBuilder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        com.qmuiteam.qmui.widget.tab.QMUITab tab2 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab5_nor));
        tabBuilder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);
        com.qmuiteam.qmui.widget.tab.QMUITab tab3 = tabBuilder.build(this);

        tabSegment.addTab(tab1);
        tabSegment.addTab(tab2);
        tabSegment.addTab(tab3);

        // The three addTab calls above take effect only after this notification.
        tabSegment.notifyDataChanged();
    }

    /**
     * 显示广告
     */
    private void setupBannerAd() {

        // adClosed comes from the remote config read in LauncherActivity; when it is true, neither
        // the interstitial nor the banner containers are set up.
        if (AppConfig.adClosed) {
            return;
        }
        // Mode 2 can come from the config's vacation value or from a "meizu" entry of "2"; in that
        // mode an interstitial is shown on entering the main screen.
        if (AppConfig.vacationMode == 2) {
            AdManager adManager = AdManager.getInstance();
            adManager.setActivity(this);
            adManager.showInterstitial(false);
        }

        // Both banner frames, the bound one and the one looked up by id, are handed to
        // BaseActivity.bindAdContainers.
        bindAdContainers(bannerView, findViewById(R.id.bannerView2));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabs();
        initViewPager();
        setupBannerAd();
    }

    /**
     * Serves fragments by position from the list it is given; the page count is the list size,
     * which is 3 here.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        private List<BaseTopBarFragment> fragments;

        public MainPagerAdapter(FragmentManager fm, List<BaseTopBarFragment> list) {
            super(fm);
            fragments = list;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the same instance on every call, because the fragments are created once in
            // initViewPager.
            Fragment fragment = fragments.get(i);
            return fragment;
        }
    }
}
