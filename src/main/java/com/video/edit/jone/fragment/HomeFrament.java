/*
 * Opens one of five video tools after the user picks a video. A tap on a tool tile stores a
 * request code in pendingRequestCode and calls refreshState. The onPendingAction override then
 * asks for the storage permission and, once it is granted, launches the video picker with that
 * code. The result comes back to routeResult, which starts the tool activity that matches the
 * returned code, passing the first picked path.
 */
package com.video.edit.jone.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.video.edit.jone.R;
import com.video.edit.jone.activity.function.CutActivity;
import com.video.edit.jone.activity.function.FilterActivity;
import com.video.edit.jone.activity.function.GraffitiActivity;
import com.video.edit.jone.activity.function.InvertedActivity;
import com.video.edit.jone.activity.function.WatermarkActivity;
import com.video.edit.jone.base.BaseTopBarFragment;
import com.video.edit.jone.media.PermissionHelper;

public class HomeFrament extends BaseTopBarFragment {
    @BindView(R.id.iv_top)
    ImageView ivTop;

    /**
     * Stays -1 until a tile is tapped, which keeps requestPermissionAndPick from launching the
     * picker. It is not reset after a launch.
     */
    private int pendingRequestCode = -1;

    /**
     * Codes here must match the cases in routeResult: upend 0, clip 1, filter 2, watermark 3,
     * graffiti 4. Any other view leaves the code unchanged.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clip:
                // 剪辑 - 选择视频
                pendingRequestCode = 1;
                refreshState();
                break;
            case R.id.filter:
                // 滤镜 - 选择视频
                pendingRequestCode = 2;
                refreshState();
                break;
            case R.id.watermark:
                // 视频水印 - 选择视频
                pendingRequestCode = 3;
                refreshState();
                break;
            case R.id.graffiti:
                // 涂鸦 - 选择视频
                pendingRequestCode = 4;
                refreshState();
                break;
            case R.id.upend:
                // 倒放 - 选择视频
                pendingRequestCode = 0;
                refreshState();
                break;
            default:
                refreshState();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }


    @Override
    protected void initView() {
        // Picker results for every tool arrive through this one launcher, and routeResult tells
        // them apart by the code given at launch.
        pickerLauncher = registerForActivityResult(new MediaPickerContract(), result -> routeResult(result));
    }

    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;

    @Override
    protected void onPendingAction() {
        ivTop.post(() -> {
           requestPermissionAndPick();
        });
    }


    private void requestPermissionAndPick() {
        PermissionHelper.requestPermissions(requireActivity(), new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (pendingRequestCode != -1) {
                    // The code travels with the picker request and is returned with the result.
                    // For example, tapping filter stores 2, the picker launches with requestCode
                    // 2, and routeResult sends the first path to FilterActivity.
                    pickerLauncher.launch(new MediaPickerParameter().video().requestCode(pendingRequestCode));
                }
            }
        }, "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    /**
     * A result with nothing picked, or with a code outside 0 to 4, starts nothing.
     */
    private void routeResult(MediaPickerResult result) {
        if (result.isPicker()) {
            switch (result.getRequestCode()) {
                case 0:
                    InvertedActivity.Companion.start(activity, result.getFirstPath());
                    break;
                case 1:
                    CutActivity.Companion.start(activity, result.getFirstPath());
                    break;
                case 2:
                    FilterActivity.Companion.start(activity, result.getFirstPath());
                    break;
                case 3:
                    WatermarkActivity.Companion.start(activity, result.getFirstPath());
                    break;
                case 4:
                    GraffitiActivity.Companion.start(activity, result.getFirstPath());
                    break;
            }
        }
    }
}
