/*
 * Builds the settings page: a title, feedback and privacy entries, and a toggle image for the flag
 * held by AdSdkHelper. initView sets the toggle's icon and visibility, and viewClick handles each
 * entry by view id.
 */
package com.video.edit.jone.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.edit.jone.R;
import com.video.edit.jone.activity.FeedbackActivity;
import com.video.edit.jone.activity.PrivacyActivity;
import com.video.edit.jone.common.AdSdkHelper;
import com.video.edit.jone.base.BaseTopBarFragment;

public class SettingFragment extends BaseTopBarFragment {
    //设置
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    //个性化
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initView() {
        topBar.setTitle("我的");
        // The icon is derived from the flag each time the view is built, so it shows AdSdkHelper's
        // current value.
        if (AdSdkHelper.isEnabled()){
            qib_user_notice.setImageResource( R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource( R.mipmap.icon_set_notice_close);
        }
        // The toggle is visible only when the channel string resource equals one fixed value;
        // otherwise GONE removes it from the layout.
        if ("vivo".equals(getString(R.string.channel))) {
            qib_user_notice.setVisibility(View.VISIBLE);
        } else {
            qib_user_notice.setVisibility(View.GONE);
        }
    }

    @OnClick
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.policy:
                // Both privacy entries open PrivacyActivity and differ only in the int argument, 1
                // for policy and 0 for layoutPrivacy.
                PrivacyActivity.start(getContext(), 1);
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.start(getContext(), 0);
                break;

            case R.id.qib_user_notice:
                // Icon and flag are flipped together, and a toast confirms the new state, so the
                // image keeps matching isEnabled().
                if (AdSdkHelper.isEnabled()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdSdkHelper.setEnabled(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdSdkHelper.setEnabled(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
