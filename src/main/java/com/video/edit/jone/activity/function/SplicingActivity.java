/*
 * Joins up to five videos into one MP4. A horizontal strip holds one item per video, each showing
 * a row of extracted frames. The first item is the screen's own video and has no remove button;
 * each picked video gets a remove button placed just before its item. Strip children therefore
 * alternate, and item k sits at child 2k. getVideos() and the strip change in step, and
 * currentIndex marks the item that is playing and bordered; when playback goes idle the next item
 * plays. Export scales every input to the first video's size and concatenates the video streams,
 * and also the audio when every input has audio. It then runs ffmpeg through RxFFmpeg.
 */
package com.video.edit.jone.activity.function;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.video.edit.jone.App;
import com.video.edit.jone.R;
import com.video.edit.jone.media.FileNameUtil;
import com.video.edit.jone.media.VideoFrameExtractor;
import com.xiao.nicevideoplayer.NiceVideoFilterPlayer;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.util.HashMap;
import java.util.Iterator;
import lib.video.edit.common.util.MediaUtils;

public final class SplicingActivity extends BaseFunctionActivity {
    /**
     * These sizes start as dp and are overwritten with pixels in initViews, which has to happen
     * before the first addItem reads them.
     */
    private int itemWidth = 24;
    private int itemHeight = 42;
    private int removeButtonSize = 22;
    /**
     * Taken from the player once it first knows a video's size (onCompletion) and zero before
     * that. Every input is scaled to this size on export.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Index into getVideos() of the item being played and bordered; that item's child position in
     * the strip is twice this value.
     */
    private int currentIndex;
    /**
     * Lazily created map from view id to view, filled only by getCachedView.
     */
    private HashMap viewCache;

    public static final int getCurrentIndex(SplicingActivity splicingActivity) {
        return splicingActivity.currentIndex;
    }

    /**
     * Routes to highlightItem, so selecting also moves the border and restarts the player on that
     * video.
     */
    public static final void selectItem(SplicingActivity splicingActivity, int index) {
        splicingActivity.highlightItem(index);
    }

    public static final void showTip(SplicingActivity splicingActivity, View view, String str) {
        splicingActivity.showTip(view, str);
    }

    /**
     * Builds one strip item for path and appends it to both the strip and getVideos() in the same
     * order, so a list index and an item position refer to the same video.
     */
    private final void addItem(boolean removable, String path) {
        final QMUILinearLayout itemLayout = new QMUILinearLayout(context);
        // -2 is WRAP_CONTENT, so the item widens as frame views arrive; orientation 0 lays them
        // out left to right.
        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, itemHeight));
        itemLayout.setRadius(QMUIDisplayHelper.dp2px(context, 5));
        itemLayout.setOrientation(0);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // 视频项与删除按钮交替排列，子视图下标除以2即视频下标
                int index = ((LinearLayout) SplicingActivity.this.getCachedView(R.id.ll_splicing)).indexOfChild(itemLayout) / 2;
                if (index != SplicingActivity.getCurrentIndex(SplicingActivity.this)) {
                    SplicingActivity.selectItem(SplicingActivity.this, index);
                }
            }
        });
        // Eight frames are requested; each arrives through the callback and is added on the UI
        // thread as a fixed-size, center-cropped thumbnail.
        VideoFrameExtractor.extractFrames(path, 8, new VideoFrameExtractor.FrameCallback() {
            @Override
            public void loadItemFrame(Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(bitmap);
                        itemLayout.addView(imageView);
                    }
                });
            }

            @Override
            public void loadOver() {
                ((HorizontalScrollView) SplicingActivity.this.getCachedView(R.id.scroll_splicing)).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ((HorizontalScrollView) SplicingActivity.this.getCachedView(R.id.scroll_splicing)).fullScroll(66);
                    }
                }, 200L);
            }
        });
        // The button is added before its item, giving item0, btn, item1, btn, item2 and so on, so
        // every item sits at an even child index.
        if (removable) {
            final QMUIAlphaImageButton removeButton = new QMUIAlphaImageButton(context);
            removeButton.setLayoutParams(new LinearLayout.LayoutParams(removeButtonSize, removeButtonSize));
            removeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            removeButton.setImageResource(R.mipmap.ic_video_remove);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SplicingActivity splicingActivity = SplicingActivity.this;
                    // The button is looked up through its item's index. If the item being removed
                    // is the one playing, playback first switches to the fixed first item; a
                    // playing item after it moves down one place with it.
                    int index = ((LinearLayout) splicingActivity.getCachedView(R.id.ll_splicing)).indexOfChild(itemLayout) / 2;
                    if (SplicingActivity.getCurrentIndex(splicingActivity) == index) {
                        SplicingActivity.selectItem(SplicingActivity.this, 0);
                    }
                    ((LinearLayout) SplicingActivity.this.getCachedView(R.id.ll_splicing)).removeView(removeButton);
                    ((LinearLayout) SplicingActivity.this.getCachedView(R.id.ll_splicing)).removeView(itemLayout);
                    // The index was computed before the two views were removed; because a button
                    // and an item are removed together, later items keep their even positions.
                    SplicingActivity.this.getVideos().remove(index);
                    if (splicingActivity.currentIndex > index) {
                        splicingActivity.currentIndex--;
                    }
                }
            });
            ((LinearLayout) getCachedView(R.id.ll_splicing)).addView(removeButton);
        } else {
            // The fixed first item gets the same border highlightItem gives the current item,
            // which matches the starting currentIndex of 0.
            itemLayout.setBorderColor(ContextCompat.getColor(context, R.color.colorPrimary));
            itemLayout.setBorderWidth(QMUIDisplayHelper.dp2px(context, 1));
        }
        ((LinearLayout) getCachedView(R.id.ll_splicing)).addView(itemLayout);
        getVideos().add(path);
    }

    // mask 第1位：默认可删除；第2位：默认使用当前视频
    static void addItem$default(SplicingActivity splicingActivity, boolean removable, String path, int mask, Object obj) {
        // E.g. initViews passes mask 2, so path becomes getVideo() and removable stays false; the
        // picker passes mask 1 with its own path, so removable becomes true.
        if ((mask & 1) != 0) {
            removable = true;
        }
        if ((mask & 2) != 0) {
            path = splicingActivity.getVideo();
        }
        splicingActivity.addItem(removable, path);
    }

    /**
     * Returns false as soon as one input opens without an audio track. Inputs that throw are
     * logged and passed over. In every other case the result is true, including an empty list.
     */
    private final boolean hasAudioTracks() {
        for (String str : getVideos()) {
            // The extractor is released on each path, including after an exception.
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(str);
                if (VideoFrameExtractor.findAudioTrackIndex(mediaExtractor) == -1) {
                    mediaExtractor.release();
                    return false;
                }
                mediaExtractor.release();
            } catch (Exception e) {
                e.printStackTrace();
                mediaExtractor.release();
            }
        }
        return true;
    }

    private final void highlightItem(int index) {
        LinearLayout linearLayout = (LinearLayout) getCachedView(R.id.ll_splicing);
        int childCount = linearLayout.getChildCount();
        // Only even children are items, so the remove buttons at odd positions are skipped; every
        // item's border is cleared before the new one is set.
        for (int i = 0; i < childCount; i++) {
            if (i % 2 == 0) {
                View childAt = ((LinearLayout) getCachedView(R.id.ll_splicing)).getChildAt(i);
                if (childAt instanceof QMUILinearLayout) {
                    QMUILinearLayout itemLayout = (QMUILinearLayout) childAt;
                    itemLayout.setBorderColor(0);
                    itemLayout.setBorderWidth(0);
                }
            }
        }
        currentIndex = index;
        ((NiceVideoFilterPlayer) getCachedView(R.id.video_player)).setUpResetStart((String) getVideos().get(currentIndex));
        // currentIndex*2 is the item's child position; e.g. index 2 is child 4, after item0, btn,
        // item1, btn.
        View childAt2 = ((LinearLayout) getCachedView(R.id.ll_splicing)).getChildAt(currentIndex * 2);
        if (childAt2 instanceof QMUILinearLayout) {
            QMUILinearLayout itemLayout2 = (QMUILinearLayout) childAt2;
            itemLayout2.setBorderColor(ContextCompat.getColor(context, R.color.colorPrimary));
            itemLayout2.setBorderWidth(QMUIDisplayHelper.dp2px(context, 1));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fun_splicing;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((QMUITopBarLayout) getCachedView(R.id.topBar)).setTitle("视频拼接");
        bindAdContainers((FrameLayout) getCachedView(R.id.ad_top), (FrameLayout) getCachedView(R.id.ad_bottom));
        // The dp defaults are converted to pixels here, once; a second call would convert values
        // that are already pixels.
        itemWidth = QMUIDisplayHelper.dp2px(context, itemWidth);
        itemHeight = QMUIDisplayHelper.dp2px(context, itemHeight);
        removeButtonSize = QMUIDisplayHelper.dp2px(context, removeButtonSize);

        // Mask 2 fills in getVideo() as the path; removable stays false, so this becomes the fixed
        // first item.
        addItem$default(this, false, null, 2, null);
        final ActivityResultLauncher<MediaPickerParameter> launcher = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult mediaPickerResult) {
                if (mediaPickerResult.isPicker()) {
                    // Only a completed pick adds an item, built from its first path as a removable
                    // item at the end of the strip.
                    SplicingActivity.addItem$default(SplicingActivity.this, false, mediaPickerResult.getFirstPath(), 1, null);
                }
            }
        });
        ((QMUIAlphaImageButton) getCachedView(R.id.ib_add_video)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With five videos the picker is not opened and a tip is shown instead.
                if (getVideos().size() == 5) {
                    QMUITopBarLayout topBar = (QMUITopBarLayout) SplicingActivity.this.getCachedView(R.id.topBar);
                    SplicingActivity.showTip(SplicingActivity.this, topBar, "最多5个视频");
                } else {
                    launcher.launch(new MediaPickerParameter().video().statusThemeDark().pageColor(Color.parseColor("#232323")));
                }
            }
        });
    }

    @Override
    public void save() {
        // With only the fixed first video there is nothing to join, so no progress dialog is shown
        // and no command runs.
        if (getVideos().size() == 1) {
            QMUITopBarLayout topBar = (QMUITopBarLayout) getCachedView(R.id.topBar);
            showTip(topBar, "未拼接视频，无需导出");
            return;
        }
        showProgressDialog$default(this, "正在导出", 0, 2, null);
        App context = App.getContext();
        StringBuilder sb = new StringBuilder();
        sb.append(context.getVideoPath2());
        sb.append("/VID_");
        sb.append(FileNameUtil.generateTimestampName());
        sb.append(".mp4");
        String savePath = sb.toString();
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        StringBuilder filter = new StringBuilder();
        Iterator it = getVideos().iterator();
        // Inputs are added in getVideos() order, so ffmpeg input n is strip item n.
        int index = 0;
        while (it.hasNext()) {
            int nextIndex = index + 1;
            String str = (String) it.next();
            cmdList.append("-i").append(str);
            // For two videos with a first size of 1280x720 this gives
            // [0:v]scale=1280:720,setdar=1280/720[outv0];[1:v]scale=1280:720,setdar=1280/720[outv1];
            // concat needs every segment to share one size.
            filter.append("[" + index + ":v]scale=" + this.videoWidth + ":" + this.videoHeight + ",");
            filter.append("setdar=" + this.videoWidth + "/" + this.videoHeight + "[outv" + index + "];");
            index = nextIndex;
        }
        int size = getVideos().size();
        int i = 0;
        // The labels [outv0][outv1]… are listed in input order and fed to concat, which yields one
        // video-only stream labelled [outv].
        while (i < size) {
            StringBuilder videoLabel = new StringBuilder();
            videoLabel.append("[outv");
            videoLabel.append(String.valueOf(i));
            videoLabel.append("]");
            filter.append(videoLabel.toString());
            i++;
        }
        filter.append("concat=n=" + getVideos().size() + ":v=1:a=0[outv]");
        // Audio is joined only if the check passes, since concat with a=1 needs one audio stream
        // per input; two inputs add ;[0:a][1:a]concat=n=2:v=0:a=1[outa].
        boolean hasAudioTracks = hasAudioTracks();
        if (hasAudioTracks) {
            filter.append(";");
            int size2 = getVideos().size();
            int j = 0;
            while (j < size2) {
                StringBuilder audioLabel = new StringBuilder();
                audioLabel.append("[");
                audioLabel.append(String.valueOf(j));
                audioLabel.append(":a]");
                filter.append(audioLabel.toString());
                j++;
            }
            filter.append("concat=n=" + getVideos().size() + ":v=0:a=1[outa]");
        }
        cmdList.append("-filter_complex");
        cmdList.append(filter.toString());
        // Only the filter outputs are mapped; without the audio chain the file gets video alone.
        cmdList.append("-map").append("[outv]");
        if (hasAudioTracks) {
            cmdList.append("-map").append("[outa]");
        }
        // superfast is an x264 speed preset that favours encoding speed over file size.
        cmdList.append("-preset").append("superfast");
        cmdList.append(savePath);
        String[] commands = cmdList.build();
        // The arguments are printed one per line, and build() is called again for the run itself.
        for (String command : commands) {
            System.out.println((Object) command);
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmdList.build()).subscribe(createSubscriber(savePath));
    }

    @Override
    protected boolean isLooping() {
        // Reports no looping to the base class; onStateIdle below picks the next video instead.
        return false;
    }

    @Override
    protected void onCompletion() {
        // Called once the player knows the video's size; the first video's size is the target
        // size, and later videos never change it.
        if (this.videoWidth == 0 || this.videoHeight == 0) {
            NiceVideoFilterPlayer niceVideoFilterPlayer = (NiceVideoFilterPlayer) getCachedView(R.id.video_player);
            this.videoWidth = niceVideoFilterPlayer.getVideoWidth();
            NiceVideoFilterPlayer niceVideoFilterPlayer2 = (NiceVideoFilterPlayer) getCachedView(R.id.video_player);
            this.videoHeight = niceVideoFilterPlayer2.getVideoHeight();
        }
    }

    @Override
    protected void onError2(String str) {
        // A null or empty message falls back to the generic splicing failure text, and only the
        // dialog's button can close it.
        new QMUIDialog.MessageDialogBuilder(context).setMessage(str == null || str.length() == 0 ? "拼接失败，视频有误或格式不支持！" : str).setCanceledOnTouchOutside(false).setCancelable(false).addAction("确定", SplicingDismissListener.INSTANCE).show();
    }

    @Override
    protected void onSaveFinish(String savePath) {
        // Scan, toast, then finish, so the screen closes only after the output has been handed to
        // the scanner.
        MediaUtils.scanMedia(context, savePath);
        Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onStateIdle() {
        // Steps to the next item and wraps to the first; e.g. with 3 videos and currentIndex 2,
        // next becomes 3 and resets to 0.
        int next = this.currentIndex + 1;
        if (next >= getVideos().size()) {
            next = 0;
        }
        highlightItem(next);
    }

    /**
     * Each id is looked up once and then kept. A null lookup is stored, but it is looked up again
     * on the next call because get returns null for it.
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
