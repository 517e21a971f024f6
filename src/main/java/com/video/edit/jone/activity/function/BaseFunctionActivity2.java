/*
 * Shared base for single-video edit screens: it wires a top bar whose back button closes the
 * screen and whose save button runs a storage permission request before the subclass's doSave.
 * checkVideoPath loads the intent's path into videoPath and closes the screen when the path is
 * empty or has no file, so subclasses should call it before using videoPath. createProcessListener
 * returns an editor callback bound to one output path; it hides the loading view and, on the UI
 * thread, either scans the output and closes or removes it and shows a toast. playLoop restarts a
 * VideoView each time it completes.
 */
package com.video.edit.jone.activity.function;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.edit.jone.R;
import com.video.edit.jone.common.BaseActivity;
import com.video.edit.jone.media.FileNameUtil;
import com.video.edit.jone.media.PermissionHelper;

import VideoHandle.OnEditorListener;

import com.hjq.permissions.Permission;

import java.io.File;
import lib.video.edit.common.util.MediaUtils;

/**
 * 功能性Activity的基类
 * 提供顶部栏、保存处理及视频循环播放等公共操作
 */
public abstract class BaseFunctionActivity2 extends BaseActivity {

    /**
     * 视频路径
     */
    protected String videoPath;

    /**
     * 初始化顶部栏
     *
     * @param topBar 顶部栏
     * @param title  标题
     */
    protected void setupTopBar(final QMUITopBarLayout topBar, String title) {
        topBar.setTitle(title);
        // Back only finishes the activity; save goes through checkPermissionAndSave, so doSave is
        // never called directly from the button.
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));
        topBar.addRightTextButton("保存", R.id.top_bar_right_text)
                .setOnClickListener(v -> onSaveClick(v));
    }

    /**
     * 初始化广告容器
     */
    protected void setupAdContainers(FrameLayout topContainer, FrameLayout bottomContainer) {
        bindAdContainers(topContainer, bottomContainer);
    }

    /**
     * 执行保存
     */
    protected abstract void doSave();

    /**
     * 点击返回
     */
    private void onBackClick(View v) {
        finish();
    }

    /**
     * 点击保存
     */
    private void onSaveClick(View v) {
        checkPermissionAndSave();
    }

    /**
     * 检查视频路径是否有效，无效时提示并关闭页面
     */
    protected boolean checkVideoPath() {
        // An empty or missing extra, or a path with no file behind it, shows a toast and finishes;
        // videoPath still holds the rejected value after a false return.
        videoPath = getIntent().getStringExtra("videoPath");
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(context, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    /**
     * 创建处理过程监听器
     *
     * @param savePath 保存路径
     * @return 处理过程监听器
     */
    protected OnEditorListener createProcessListener(final String savePath) {
        // Result callbacks may arrive off the UI thread, so dialog and toast work is posted
        // through runOnUiThread; progress is only logged.
        return new OnEditorListener() {
            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> handleFailure(savePath));
            }

            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> handleSuccess(savePath));
            }

            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }

            /**
             * 处理失败
             */
            private void handleFailure(String savePath) {
                hideLoading();
                // On failure savePath is handed to both the media-index delete helper and the file
                // delete helper before the toast.
                MediaUtils.deleteMedia(context, savePath);
                FileNameUtil.deleteFile(savePath);
                showToast("处理失败，可能格式不支持或已处理过！");
            }

            /**
             * 处理成功
             */
            private void handleSuccess(String savePath) {
                hideLoading();
                // On success savePath goes to the media scan helper before the toast, and then the
                // screen closes.
                MediaUtils.scanMedia(context, savePath);
                showToast("保存成功~");
                finish();
            }
        };
    }

    /**
     * 循环播放
     */
    protected void playLoop(final VideoView video, String path) {
        video.setVideoPath(path);
        // The completion listener rewinds and restarts the same view, so playback repeats; the
        // start() below begins the first pass.
        video.setOnCompletionListener(mp -> {
            //循环播放
            video.seekTo(0);
            video.start();
        });
        video.start();
    }

    /**
     * 检测权限并保存
     */
    protected void checkPermissionAndSave() {
        // doSave is passed to PermissionHelper as the action for the storage permission group.
        PermissionHelper.requestPermissions(this, this::doSave, Permission.Group.STORAGE);
    }
}
