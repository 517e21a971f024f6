/*
 * A trim control for a video: a one-row strip of extracted frame thumbnails with two drag handles,
 * whose span becomes a start and end time. refreshView(path) must run once after layout. It insets
 * the strip by a handle width, records the handles' current x as the drag limits and the pixel
 * span, then fills the RecyclerView with 15 frames from VideoFrameExtractor. setListener supplies
 * the duration and callback; a repeat call only resets the selection. On each drag step the handle
 * is clamped between its limit and the other handle, refreshArea resizes the top and bottom bars,
 * and the x is scaled against mRightCutX into a time reported with the stored other end.
 */
package com.video.edit.jone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.video.edit.jone.R;
import com.video.edit.jone.media.VideoFrameExtractor;

/**
 * @Description 剪切视频View
 */
public class CutVideoView extends FrameLayout {
    private RecyclerView mCutVideo;
    private ImageView mCutLeft;
    private ImageView mCutRight;
    private View mMusicTop;
    private View mMusicBottom;
    /**
     * -1 until the first setListener call; setListener branches on it.
     */
    private int mDuration = -1;
    private int mEndTime;
    private int mStartTime;
    /**
     * Local touch x at ACTION_DOWN, the reference each drag step is measured from.
     */
    private float mLastLeftX;
    private float mLastRightX;
    private float mLeftCutX;
    /**
     * Rightmost handle x, and the pixel length that corresponds to the whole duration.
     */
    private float mRightCutX;
    private Listener mListener;
    /**
     * Guards refreshView so the adapter is built and frames are extracted only once.
     */
    private boolean mIsRefreshView = false;

    /**
     * 对外回调
     */
    public interface Listener {
        void onUpdateTime(int startTime, int endTime);
    }

    public CutVideoView(Context context) {
        super(context);
        init(context);
    }

    public CutVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CutVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cut_video, this);
        mCutVideo = findViewById(R.id.recycler_cut_video);
        mCutLeft = findViewById(R.id.iv_cut_left);
        mCutRight = findViewById(R.id.iv_cut_right);
        mMusicTop = findViewById(R.id.v_cut_top);
        mMusicBottom = findViewById(R.id.v_cut_bottom);
        initEvent();
    }

    /**
     * Both handle listeners share mStartTime and mEndTime, so each report pairs the moved end with
     * the last value of the other.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        //左边
        mCutLeft.setOnTouchListener((v, event) -> {
            float x = event.getX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    // Keeps ancestors from intercepting the drag; a null grandparent raises an
                    // exception that is printed and ignored.
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The handle follows the finger, so the local x falls back near this value after
                // each step and need not be refreshed.
                mLastLeftX = x;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float moveX = x - mLastLeftX;
                float leftCutX = mCutLeft.getX() + moveX;
                // Snap to the recorded left limit rather than going past it.
                if (leftCutX < mLeftCutX) {
                    mCutLeft.setX(mLeftCutX);
                } else {
                    // Can go no further right than one handle width before the right handle.
                    mCutLeft.setX(Math.min(mCutLeft.getX() + moveX, mCutRight.getX() - mCutLeft.getWidth()));
                }
                refreshArea();
                // Until setListener gives a positive duration, drags only move the handle.
                if (null != mListener && mDuration > 0) {
                    // Example: span 600, handle at 300, duration 10000 gives 5000; x of exactly 0
                    // gives 0 without the division.
                    mStartTime = mCutLeft.getX() == 0 ? 0 : (int) ((mCutLeft.getX() / mRightCutX) * mDuration);
                    mListener.onUpdateTime(mStartTime, mEndTime);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning true claims the gesture so later MOVE and UP events reach this listener.
            return true;
        });

        //右边
        mCutRight.setOnTouchListener((v, event) -> {
            float x = event.getX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLastRightX = x;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float moveX = x - mLastRightX;
                float rightCutX = mCutRight.getX() + moveX;
                // Snap to the recorded right limit rather than going past it.
                if (rightCutX > mRightCutX) {
                    mCutRight.setX(mRightCutX);
                } else {
                    // Never closer to the left handle than that handle's width.
                    mCutRight.setX(Math.max(mCutRight.getX() + moveX, mCutLeft.getX() + mCutLeft.getWidth()));
                }
                refreshArea();
                if (null != mListener && mDuration > 0) {
                    // Example: span 600, handle at 480, duration 10000 gives 10000 - 0.2 * 10000 =
                    // 8000; exactly on the limit gives the whole duration.
                    mEndTime = mCutRight.getX() == mRightCutX ? mDuration : (int) (mDuration - ((mRightCutX - mCutRight.getX()) / mRightCutX) * mDuration);
                    mListener.onUpdateTime(mStartTime, mEndTime);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        });
    }

    /**
     * 刷新裁剪区域
     */
    private void refreshArea() {
        // Bars begin at the left handle's centre and are as wide as the gap between the handles'
        // left edges.
        int width = (int) (mCutRight.getX() - mCutLeft.getX());
        // These casts require the bars to sit directly in a ConstraintLayout.
        float x = mCutLeft.getX() + mCutLeft.getWidth() / 2F;
        //刷新top 和 bottom
        ConstraintLayout.LayoutParams topLParams = (ConstraintLayout.LayoutParams) mMusicTop.getLayoutParams();
        topLParams.width = width;
        mMusicTop.setLayoutParams(topLParams);
        mMusicTop.setX(x);
        ConstraintLayout.LayoutParams bottomLParams = (ConstraintLayout.LayoutParams) mMusicBottom.getLayoutParams();
        bottomLParams.width = width;
        mMusicBottom.setLayoutParams(bottomLParams);
        mMusicBottom.setX(x);
    }

    /**
     * 设置数据
     *
     * @param duration 时长
     */
    private void setDuration(int duration) {
        // Only a repeat setListener call lands here; it restores the full range and puts the
        // handles and bars back at the recorded limits.
        this.mDuration = duration;
        this.mStartTime = 0;
        this.mEndTime = duration;
        mLastLeftX = 0.0F;
        mLastRightX = 0.0F;
        int leftWidth = mCutLeft.getWidth();
        //刷新top 和 bottom
        int musicWidth = (int) this.mRightCutX;
        ViewGroup.LayoutParams topLParams = mMusicTop.getLayoutParams();
        topLParams.width = musicWidth;
        mMusicTop.setLayoutParams(topLParams);
        mMusicTop.setX(leftWidth / 2F);
        ViewGroup.LayoutParams bottomLParams = mMusicBottom.getLayoutParams();
        bottomLParams.width = musicWidth;
        mMusicBottom.setLayoutParams(bottomLParams);
        mMusicBottom.setX(leftWidth / 2F);
        // Moves the handles back to the limits captured by refreshView; before that call both are
        // 0.
        mCutLeft.setX(mLeftCutX);
        mCutRight.setX(mRightCutX);
    }

    /**
     * 刷新区域
     *
     * @param path 视频路径
     */
    public void refreshView(String path) {
        // Depends on laid-out sizes, so it must run after layout; repeat calls are ignored.
        if (mIsRefreshView) return;
        int leftWidth = mCutLeft.getWidth();
        //刷新边距 video
        ConstraintLayout.LayoutParams musicLParams = (ConstraintLayout.LayoutParams) mCutVideo.getLayoutParams();
        // A handle-width margin at both ends lines the thumbnails up between the handles.
        musicLParams.setMarginStart(leftWidth);
        musicLParams.setMarginEnd(leftWidth);
        mCutVideo.setLayoutParams(musicLParams);
        //记录x
        mLeftCutX = mCutLeft.getX();
        // These positions become the drag limits used by both touch handlers and by setDuration.
        mRightCutX = mCutRight.getX();
        //刷新top 和 bottom
        int musicWidth = (int) mRightCutX;
        ConstraintLayout.LayoutParams topLParams = (ConstraintLayout.LayoutParams) mMusicTop.getLayoutParams();
        topLParams.width = musicWidth;
        mMusicTop.setLayoutParams(topLParams);
        mMusicTop.setX(leftWidth / 2F);
        ConstraintLayout.LayoutParams bottomLParams = (ConstraintLayout.LayoutParams) mMusicBottom.getLayoutParams();
        bottomLParams.width = musicWidth;
        mMusicBottom.setLayoutParams(bottomLParams);
        mMusicBottom.setX(leftWidth / 2F);
        //加载列表
        BaseQuickAdapter<Bitmap, BaseViewHolder> adapter = new BaseQuickAdapter<Bitmap, BaseViewHolder>(R.layout.item_cut_video) {
            @Override
            protected void convert(BaseViewHolder helper, Bitmap bitmap) {
                helper.setImageBitmap(R.id.iv_item, bitmap);
            }
        };
        // 15 columns match the 15 requested frames, so all thumbnails fit in one row.
        mCutVideo.setLayoutManager(new GridLayoutManager(getContext(), 15));
        mCutVideo.setAdapter(adapter);
        // Frames arrive one at a time through loadItemFrame and are appended as they come.
        VideoFrameExtractor.extractFrames(path, 15, new VideoFrameExtractor.FrameCallback() {
            @Override
            public void loadItemFrame(Bitmap item) {
                // post queues addData on this view's UI thread, so the adapter is only changed
                // there, whichever thread delivers the frame.
                CutVideoView.this.post(() -> adapter.addData(item));
            }

            @Override
            public void loadOver() {

            }
        });
        // Set after extraction has started, so a repeat call neither builds a new adapter nor
        // extracts again.
        mIsRefreshView = true;
    }

    /**
     * 设置数据 和 监听
     *
     * @param duration 时长
     * @param listener listener
     */
    public void setListener(int duration, Listener listener) {
        // The listener is stored only on the first call; later calls leave it in place and reset
        // times and positions.
        if (mDuration == -1) {
            this.mDuration = duration;
            this.mEndTime = duration;
            this.mListener = listener;
        } else {
            setDuration(duration);
        }
    }

}
