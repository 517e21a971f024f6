package com.video.edit.jone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.edit.jone.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    /**
     * Binds the four fields and routes clicks on btnSubmit to onViewClick.
     */
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        target.etContent = c.c(source, R.id.etContent, "field 'etContent'", EditText.class);
        target.topBar = c.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.bannerView = c.c(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.etContent1 = c.c(source, R.id.etContent1, "field 'etContent1'", EditText.class);

        View view;
        // Only the submit button gets a listener; the back image is wired in initView.
        view = c.b(source, R.id.btnSubmit, "method 'onViewClick'");
        view.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onViewClick(v);
            }
        });
    }
}
