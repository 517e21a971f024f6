/*
 * Binds SettingFragment to its layout. The constructor fills topBar and qib_user_notice and uses
 * debouncing listeners to route clicks on the toggle, feedback, policy and layoutPrivacy views to
 * viewClick.
 */
package com.video.edit.jone.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.edit.jone.R;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can clear the fields of the fragment it bound.
     */
    private SettingFragment target;

    public SettingFragment_ViewBinding(SettingFragment settingFragment, View view) {
        target = settingFragment;
        settingFragment.topBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        // One lookup serves both the field and the click listener. The description string names
        // both uses in the error that findRequiredView raises when the id is missing.
        View view2 = Utils.findRequiredView(view, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        // castView throws if the found view is not an ImageView.
        settingFragment.qib_user_notice = Utils.castView(view2, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingFragment.viewClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.feedback, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingFragment.viewClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.policy, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingFragment.viewClick(view);
            }
        });
        Utils.findRequiredView(view, R.id.layoutPrivacy, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                settingFragment.viewClick(view);
            }
        });
    }

    /**
     * Clears the bound fields, so the fragment no longer holds the destroyed view tree.
     */
    @Override
    public void unbind() {
        target.topBar = null;
        target.qib_user_notice = null;
        target = null;
    }
}
