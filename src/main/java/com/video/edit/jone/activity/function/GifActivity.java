/*
 * Converts the screen's video into a GIF with FFmpeg. Two radio groups store the frame rate and
 * the loop count as strings, defaulting to 10 and 1. save() reads them together with the quality
 * radio buttons to build an ffmpeg argument list that writes IMG_<timestamp>.gif into the app's
 * image folder, and runs it through RxFFmpeg with the base class subscriber. An error shows a
 * dialog that can only be closed by its button; success scans the file, shows a toast and closes
 * the screen. Views are looked up through a per-id cache.
 */
package com.video.edit.jone.activity.function;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.video.edit.jone.App;
import com.video.edit.jone.R;
import com.video.edit.jone.media.FileNameUtil;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.util.HashMap;
import lib.video.edit.common.util.MediaUtils;

public final class GifActivity extends BaseFunctionActivity {
    /**
     * Lazily created map from view id to view, filled only by getCachedView.
     */
    private HashMap viewCache;
    /**
     * Both fields hold ffmpeg argument text rather than numbers and are appended to the command
     * exactly as stored.
     */
    private String frameRate;
    private String loopCount;

    public GifActivity() {
        this.frameRate = "10";
        this.loopCount = "1";
    }

    /**
     * Static setters used by the radio listeners to write the private fields.
     */
    public static final void setFrameRate(GifActivity gifActivity, String str) {
        gifActivity.frameRate = str;
    }

    public static final void setLoopCount(GifActivity gifActivity, String str) {
        gifActivity.loopCount = str;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fun_gif;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((QMUITopBarLayout) getCachedView(R.id.topBar)).setTitle("视频转GIF");
        bindAdContainers((FrameLayout) getCachedView(R.id.ad_top), (FrameLayout) getCachedView(R.id.ad_bottom));
        ((RadioGroup) getCachedView(R.id.rg_frame)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                GifActivity gifActivity;
                String value;
                // Unknown ids return early and leave the previous rate; e.g. rb_frame15 stores
                // "15", which later ends the filter as fps=15.
                switch (checkedId) {
                    case R.id.rb_frame10:
                        gifActivity = GifActivity.this;
                        value = "10";
                        break;
                    case R.id.rb_frame15:
                        gifActivity = GifActivity.this;
                        value = "15";
                        break;
                    case R.id.rb_frame30:
                        gifActivity = GifActivity.this;
                        value = "30";
                        break;
                    case R.id.rb_frame5:
                        gifActivity = GifActivity.this;
                        value = "5";
                        break;
                    default:
                        return;
                }
                GifActivity.setFrameRate(gifActivity, value);
            }
        });
        ((RadioGroup) getCachedView(R.id.rg_loop)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                GifActivity gifActivity;
                String value;
                switch (checkedId) {
                    case R.id.rb_loop1:
                        gifActivity = GifActivity.this;
                        value = "1";
                        break;
                    case R.id.rb_loop3:
                        gifActivity = GifActivity.this;
                        value = "3";
                        break;
                    case R.id.rb_loop5:
                        gifActivity = GifActivity.this;
                        value = "5";
                        break;
                    // Infinite maps to 0, which the GIF muxer's -loop option reads as loop
                    // forever; the other buttons store their own count.
                    case R.id.rb_loop_infinite:
                        gifActivity = GifActivity.this;
                        value = "0";
                        break;
                    default:
                        return;
                }
                GifActivity.setLoopCount(gifActivity, value);
            }
        });
    }

    @Override
    public void save() {
        StringBuilder sb;
        String str;
        // The progress dialog is shown before the output path and the command are built.
        showProgressDialog$default(this, "正在导出", 0, 2, null);
        App context = App.getContext();
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(context.getImgPath2());
        pathBuilder.append("/IMG_");
        pathBuilder.append(FileNameUtil.generateTimestampName());
        pathBuilder.append(".gif");
        String savePath = pathBuilder.toString();
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i").append(getVideo());
        // -loop comes after the input, so ffmpeg applies it to the GIF output rather than to the
        // input.
        cmdList.append("-loop").append(this.loopCount);
        cmdList.append("-vf");
        // The first checked quality button wins: very low scales the width to a third, low and
        // medium to half, and any other choice keeps full size; -1 keeps the aspect ratio. E.g.
        // very low at 15 fps gives scale=iw/3:-1:flags=lanczos,fps=15.
        RadioButton veryLowButton = (RadioButton) getCachedView(R.id.rb_quality_very_low);
        if (veryLowButton.isChecked()) {
            sb = new StringBuilder();
            sb.append("scale=iw/3:-1:flags=lanczos,fps=");
            sb.append(this.frameRate);
        } else {
            RadioButton lowButton = (RadioButton) getCachedView(R.id.rb_quality_low);
            if (lowButton.isChecked()) {
                sb = new StringBuilder();
                sb.append("scale=iw/2:-1:flags=lanczos,fps=");
                sb.append(this.frameRate);
            } else {
                RadioButton mediumButton = (RadioButton) getCachedView(R.id.rb_quality_medium);
                // Medium and the full-size default also get the palette chain; the default at 10
                // fps gives
                // fps=10,split[s1][s2];[s1]palettegen=stats_mode=single[p];[s2][p]paletteuse=new=1.
                if (mediumButton.isChecked()) {
                    sb = new StringBuilder();
                    str = "scale=iw/2:-1:flags=lanczos,fps=";
                } else {
                    sb = new StringBuilder();
                    str = "fps=";
                }
                sb.append(str);
                sb.append(this.frameRate);
                // 较高画质时生成调色板以改善颜色
                sb.append(",split[s1][s2];[s1]palettegen=stats_mode=single[p];[s2][p]paletteuse=new=1");
            }
        }
        cmdList.append(sb.toString());
        // The output path is the last argument, so every option appended before it applies to that
        // output.
        cmdList.append(savePath);
        // The built arguments run through RxFFmpeg's Rx stream, which is observed by the base
        // class subscriber created for savePath.
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmdList.build()).subscribe(createSubscriber(savePath));
    }

    @Override
    protected void onError2(String str) {
        // A null or empty message falls back to the generic GIF failure text.
        if (str == null || str.length() == 0) {
            str = "视频转GIF失败，视频有误或格式不支持！";
        }
        // The dialog can't be cancelled by touch or back, so only its button closes it; the shared
        // listener just dismisses it and the activity stays open.
        new QMUIDialog.MessageDialogBuilder(context).setMessage(str).setCanceledOnTouchOutside(false).setCancelable(false).addAction("确定", GifDismissListener.INSTANCE).show();
    }

    @Override
    protected void onSaveFinish(String savePath) {
        // Scan first, then toast, then finish, so the screen closes only after the output has been
        // handed to the scanner.
        MediaUtils.scanMedia(context, savePath);
        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Each id is looked up once and then kept. A null lookup is stored as well, but because get
     * returns null for it, findViewById runs again on the next call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
