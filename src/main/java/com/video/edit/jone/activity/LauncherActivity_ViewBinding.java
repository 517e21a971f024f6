/*
 * Binds LauncherActivity's splash container by id, throwing if the view is missing or is not a
 * FrameLayout; unbind does nothing.
 */
package com.video.edit.jone.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.video.edit.jone.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override public void unbind() {}
}
