/*
 * Shows a feedback form with a contact field and a content field. initViews titles the top bar,
 * makes its back image close the screen and hands the banner frames to BaseActivity. Submitting
 * needs non-blank text in at least one field, then shows a success toast and closes; the entered
 * text is read only for that check.
 */
package com.video.edit.jone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.edit.jone.R;
import com.video.edit.jone.common.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.etContent1)
    EditText etContent1;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    /**
     * Wired to the top bar's back image in initViews.
     */
    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("问题反馈");
        topBar.addLeftImageButton(R.mipmap.back_new, R.id.top_bar_left_image).
                setOnClickListener(this::onBackClick);
        bindAdContainers(bannerView, findViewById(R.id.bannerView2));
    }

    @OnClick
    public void onViewClick(View view) {
        // btnSubmit is the only id handled; its listener is attached by
        // FeedbackActivity_ViewBinding.
        if (R.id.btnSubmit == view.getId()) {
            String contact = etContent1.getText().toString();
            String feedback = etContent.getText().toString();
            // Rejects only when both fields are blank after trimming: a contact of "  " with empty
            // feedback shows the toast, while a contact of "abc" with empty feedback is accepted.
            if (contact.trim().isEmpty() && feedback.trim().isEmpty()) {
                Toast.makeText(context,"未输入内容",Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context,"提交成功",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

}
