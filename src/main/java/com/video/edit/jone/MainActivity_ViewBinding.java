/*
 * Binds MainActivity's views: the constructor looks up the pager, the tab segment and the banner
 * frame by id and assigns them to the activity's package-visible fields. Each lookup uses Butter
 * Knife's findRequiredViewAsType, which throws if the view is missing or has the wrong type.
 * unbind does nothing, so the fields stay set afterwards.
 */
package com.video.edit.jone;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity_ViewBinding(MainActivity target, View source) {
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", QMUIViewPager.class);
        target.tabSegment = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabSegment'", QMUITabSegment.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    }

    @Override public void unbind() {}
}
