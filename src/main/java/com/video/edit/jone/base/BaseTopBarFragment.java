/*
 * Gives each tab page one creation step. onCreateView inflates the layout without attaching it,
 * stores the host activity, binds the views and only then runs initView, so subclasses can rely on
 * activity, context and bound views from initView on. The page also keeps at most one loading
 * dialog at a time and shows short success or failure tips.
 */
package com.video.edit.jone.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of the main screen's tab pages: inflates getLayoutId(), binds the views with ButterKnife,
 * then calls initView().
 */
public abstract class BaseTopBarFragment extends Fragment {

    protected FragmentActivity activity;
    /**
     * Same object as activity. Both are null until onCreateView sets them, just before initView
     * runs.
     */
    protected FragmentActivity context;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * The action that a tap on the page asked for; refreshState() leads here.
     */
    protected void onPendingAction() {
    }

    protected void refreshState() {
        onPendingAction();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        activity = requireActivity();
        context = activity;
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    protected void showLoading(String text) {
        // Dismisses any dialog still showing, so a second call replaces the first rather than
        // leaving it on screen with no reference.
        hideLoading();
        // create(false) makes the dialog not cancelable, so it stays up until hideLoading
        // dismisses it.
        loadingDialog = new QMUITipDialog.Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(text)
                .create(false);
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void showErrorTip(View view, String text) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_FAIL, text);
    }

    protected void showSuccessTip(View view, String text) {
        showTip(view, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, text);
    }

    private void showTip(View view, int iconType, String text) {
        QMUITipDialog tip = new QMUITipDialog.Builder(activity).setIconType(iconType).setTipWord(text).create();
        tip.show();
        // The tip closes itself after 1.5 s through a message posted to the given view. No
        // reference to it is kept, so hideLoading does not affect it.
        view.postDelayed(tip::dismiss, 1500);
    }
}
