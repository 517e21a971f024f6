/*
 * Entry screen that either opens LauncherActivity at once or defers to a privacy dialog. When
 * PrivacyDialog.showPrivacy returns true, the positive callback opens LauncherActivity and the
 * negative one only finishes. Otherwise the launcher starts straight away.
 */
package com.video.edit.jone.activity;

import com.video.edit.jone.R;
import com.video.edit.jone.common.BaseActivity;
import com.video.edit.jone.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        final boolean firstLogin = PrivacyDialog.showPrivacy(StartActivity.this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                finish();
            }

            @Override
            public void onNegtiveClick() {
                finish();
            }
        });
        // The dialog's buttons take over when it is shown
        if (firstLogin) {
            return;
        }
        // On every path this activity finishes, so it does not stay on the back stack.
        AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
        finish();
    }
}
