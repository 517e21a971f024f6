/*
 * A trim control for a music strip: two handle images are dragged along the strip, and the span
 * between them becomes a start and end time. refreshView has to run once after layout, because it
 * reads the handles' laid-out positions and widths and keeps those positions as the drag limits.
 * setListener supplies the duration and the callback. On each drag step the handle is clamped
 * between its limit and the other handle, the top and bottom bars are resized by refreshArea, and
 * the handle's x is turned into a time in proportion to mRightCutX. mStartTime and mEndTime
 * persist between drags, so every callback carries both ends.
 */
package com.video.edit.jone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.video.edit.jone.R;

/**
 * @Description 剪切音乐的view
 */
public class CutAudioView extends FrameLayout {
    private ImageView mCutMusic;
    private ImageView mCutLeft;
    private ImageView mCutRight;
    private View mMusicTop;
    private View mMusicBottom;
    /**
     * -1 marks that setListener has not run yet; setListener uses it to tell a first call from a
     * later one.
     */
    private int mDuration = -1; //总时长
    private int mEndTime;
    private int mStartTime;
    /**
     * Touch x local to the handle at ACTION_DOWN; the move handlers measure each step from it.
     */
    private float mLastLeftX;
    private float mLastRightX;
    private Listener mListener;
    /**
     * Handle positions captured by refreshView: the leftmost and rightmost x the handles may
     * reach.
     */
    private float mLeftCutX;
    private float mRightCutX;
    /**
     * Set once refreshView has run, so later calls return without re-measuring.
     */
    private boolean mIsRefreshView = false;

    /**
     * 对外回调
     */
    public interface Listener {
        void onUpdateTime(int startTime, int endTime);
    }

    public CutAudioView(Context context) {
        super(context);
        init(context);
    }

    public CutAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CutAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cut_audio, this);
        mCutMusic = findViewById(R.id.iv_cut_music);
        mCutLeft = findViewById(R.id.iv_cut_left);
        mCutRight = findViewById(R.id.iv_cut_right);
        mMusicTop = findViewById(R.id.v_cut_top);
        mMusicBottom = findViewById(R.id.v_cut_bottom);
        initEvent();
    }

    /**
     * Each handle gets its own listener; both handlers follow the same down, move, up pattern and
     * share the time fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        //左边
        mCutLeft.setOnTouchListener((v, event) -> {
            float x = event.getX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    // Stops the grandparent (for example a scrolling container) from taking over
                    // the drag; a missing grandparent throws, and the exception is only printed.
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Not updated on move: the handle travels with the finger, so the local x keeps
                // returning to about this value. Example: down at 20, finger moves 5 px, local x
                // is 25, the handle shifts 5 and the finger is at 20 again.
                mLastLeftX = x;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float moveX = x - mLastLeftX;
                float leftCutX = mCutLeft.getX() + moveX;
                // Below the recorded left limit the handle snaps to that limit instead of moving
                // by the step.
                if (leftCutX < mLeftCutX) {
                    mCutLeft.setX(mLeftCutX);
                } else {
                    // Upper limit is the right handle's x minus this handle's width, so the two
                    // handles never overlap.
                    mCutLeft.setX(Math.min(mCutLeft.getX() + moveX, mCutRight.getX() - mCutLeft.getWidth()));
                }
                refreshArea();
                // Before setListener (duration -1) or with a zero duration the handle still moves,
                // but no time is computed or reported.
                if (null != mListener && mDuration > 0) {
                    // Start is the handle's fraction of mRightCutX times the duration. Example:
                    // mRightCutX 600, handle at 150, duration 30000 gives 7500. An x of exactly 0
                    // short-circuits to 0.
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
            // Consuming every event keeps the MOVE and UP events of the gesture coming to this
            // handle.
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
                // Past the recorded right limit the handle snaps to it; otherwise it stays at
                // least one left-handle width to the right of the left handle.
                if (rightCutX > mRightCutX) {
                    mCutRight.setX(mRightCutX);
                } else {
                    mCutRight.setX(Math.max(mCutRight.getX() + moveX, mCutLeft.getX() + mCutLeft.getWidth()));
                }
                refreshArea();
                if (null != mListener && mDuration > 0) {
                    // Equivalent to x / mRightCutX times the duration. Example: 600 px span,
                    // handle at 450, duration 30000 gives 30000 - 0.25 * 30000 = 22500. Sitting
                    // exactly on the limit yields the full duration with no float rounding.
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
        // Bars start at the left handle's centre and run to the right handle's left edge plus half
        // a handle width. Example: left at 0 with width 40, right at 560: x 20, width 560, ending
        // at 580.
        int width = (int) (mCutRight.getX() - mCutLeft.getX());
        // The bars' params are cast to RelativeLayout's, so their parent in the layout must be a
        // RelativeLayout or the cast throws.
        float x = mCutLeft.getX() + mCutLeft.getWidth() / 2F;
        //刷新top 和 bottom
        RelativeLayout.LayoutParams topLParams = (RelativeLayout.LayoutParams) mMusicTop.getLayoutParams();
        topLParams.width = width;
        mMusicTop.setLayoutParams(topLParams);
        mMusicTop.setX(x);
        RelativeLayout.LayoutParams bottomLParams = (RelativeLayout.LayoutParams) mMusicBottom.getLayoutParams();
        bottomLParams.width = width;
        mMusicBottom.setLayoutParams(bottomLParams);
        mMusicBottom.setX(x);
    }

    /**
     * 刷新区域
     */
    public void refreshView() {
        // Reads laid-out widths and positions, so call it after layout; before that they are still
        // 0.
        if (mIsRefreshView) return;
        int leftWidth = mCutLeft.getWidth();

        //刷新边距 music
        RelativeLayout.LayoutParams musicLParams = (RelativeLayout.LayoutParams) mCutMusic.getLayoutParams();
        // Inset the strip by one handle width on each side so the handles sit over its ends.
        musicLParams.setMarginStart(leftWidth);
        musicLParams.setMarginEnd(leftWidth);
        mCutMusic.setLayoutParams(musicLParams);

        //记录x
        mLeftCutX = mCutLeft.getX();
        // mRightCutX is also the pixel span that maps to the full duration in both time formulas.
        mRightCutX = mCutRight.getX();
        //刷新top 和 bottom
        RelativeLayout.LayoutParams topLParams = (RelativeLayout.LayoutParams) mMusicTop.getLayoutParams();
        // Full-span bars: with a 40 px handle and the right handle at 560, they run from 20 to
        // 580, matching refreshArea's result at the limits.
        topLParams.width = (int) (mRightCutX);
        mMusicTop.setLayoutParams(topLParams);
        mMusicTop.setX(leftWidth / 2F);
        RelativeLayout.LayoutParams bottomLParams = (RelativeLayout.LayoutParams) mMusicBottom.getLayoutParams();
        bottomLParams.width = (int) (mRightCutX);
        mMusicBottom.setLayoutParams(bottomLParams);
        mMusicBottom.setX(leftWidth / 2F);
        mIsRefreshView = true;
    }

    /**
     * 设置数据
     *
     * @param duration 时长
     */
    private void setDuration(int duration) {
        // Reached only from a repeat setListener call: times go back to the full range and the
        // handles and bars return to the limits recorded by refreshView.
        this.mDuration = duration;
        this.mStartTime = 0;
        this.mEndTime = duration;
        mLastLeftX = 0.0F;
        mLastRightX = 0.0F;
        // Plain ViewGroup params are enough here because only width and x are set.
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
        mCutLeft.setX(mLeftCutX);
        mCutRight.setX(mRightCutX);
    }

    /**
     * 设置数据 和 监听
     *
     * @param duration 时长
     * @param listener listener
     */
    public void setListener(int duration, Listener listener) {
        // Only the first call stores the listener; a later call resets the selection through
        // setDuration and leaves the stored listener unchanged.
        if (mDuration == -1) {
            this.mDuration = duration;
            this.mEndTime = duration;
            this.mListener = listener;
        } else {
            setDuration(duration);
        }
    }

}
