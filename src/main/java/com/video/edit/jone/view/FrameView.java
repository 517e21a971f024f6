/*
 * A view that paints a background, either a solid colour or a drawable resource scaled to cover
 * the view, into a bitmap kept between draws, then copies it onto the canvas. It then draws a
 * rounded rectangle, inset by an amount scaled by mBorderRate, with a zero-alpha SRC_IN paint. The
 * setters switch between colour and resource mode or change the inset, and each one calls
 * invalidate so the next onDraw uses the new values.
 */
package com.video.edit.jone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description 框架
 */
public class FrameView extends View {
    /**
     * 背景颜色
     */
    private int mBgColor = Color.WHITE;
    /**
     * 是否使用颜色背景
     */
    private boolean mUseColor = true;
    /**
     * 背景资源
     */
    private int mBgRes;
    /**
     * 笔刷
     */
    private Paint mFramePaint;
    /**
     * 框架bitmap
     */
    private Bitmap mFrameBitmap;
    /**
     * 边框系数
     */
    private float mBorderRate = 0.5F;


    public FrameView(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        //加载画笔
        mFramePaint = new Paint();
        // With alpha 0 and SRC_IN, the shape is drawn as the paint's zero alpha multiplied by the
        // destination alpha, so the covered area comes out with zero alpha.
        mFramePaint.setAlpha(0);
        mFramePaint.setDither(true);
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.FILL);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        mFramePaint.setXfermode(xfermode);
    }


    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        doDraw(canvas);
    }

    /**
     * 绘制
     */
    private void doDraw(Canvas canvas) {
        // Bitmap.createBitmap rejects a zero width or height, so drawing needs a non-empty view
        // size.
        int width = getWidth();
        int height = getHeight();
        //加载bitmap
        if (null == mFrameBitmap || mFrameBitmap.getWidth() != width || mFrameBitmap.getHeight() != height) {
            // Created at the first draw's size and reused afterwards, until the view's size changes.
            mFrameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        //画笔
        Canvas tmpCanvas = new Canvas(mFrameBitmap);
        // In colour mode drawColor overwrites the whole cached bitmap, so nothing from the
        // previous draw is left.
        if (mUseColor) {
            tmpCanvas.drawColor(mBgColor);
        } else {
            Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(), mBgRes);
            //比例
            float radio = Math.max(width, height) * 1.0F / Math.min(tmpBitmap.getWidth(), tmpBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(radio, radio);
            Bitmap scaleBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);
            // Centred, so any overflow is cropped equally: in the example the offsets are about
            // -333 and -100.
            tmpCanvas.drawBitmap(scaleBitmap, (width - scaleBitmap.getWidth()) / 2F, (height - scaleBitmap.getHeight()) / 2F, null);
        }
        // The background goes down first, so the rounded rectangle drawn next sits on top of it.
        canvas.drawBitmap(mFrameBitmap, 0, 0, null);
        //绘制边框
        RectF outRect = new RectF();
        // The inset is a tenth of each side times the rate. Example: 1000x800 at 0.5 gives the
        // rectangle 50, 40, 950, 760.
        outRect.left = (width / 10F) * mBorderRate;
        outRect.top = (height / 10F) * mBorderRate;
        outRect.right = width - (width / 10F) * mBorderRate;
        outRect.bottom = height - (height / 10F) * mBorderRate;
        // Corner radius is a tenth of the longer inner side times the rate: max(900, 720) / 10 *
        // 0.5 = 45, used for both x and y.
        float rx = (Math.max(outRect.right - outRect.left, outRect.bottom - outRect.top) / 10F) * mBorderRate;
        float ry = rx;
        canvas.drawRoundRect(outRect, rx, ry, mFramePaint);
    }

    /**
     * 设置背景颜色
     *
     * @param color color
     */
    public void setBgColor(int color) {
        // Switches to colour mode; the stored resource id is kept but no longer drawn.
        this.mUseColor = true;
        this.mBgColor = color;
        invalidate();
    }

    /**
     * 设置背景资源
     *
     * @param bgRes 资源id
     */
    public void setBgRes(int bgRes) {
        // Switches to resource mode; the resource is decoded on every draw from then on.
        this.mUseColor = false;
        this.mBgRes = bgRes;
        invalidate();
    }

    /**
     * 设置border比率
     *
     * @param borderRate 比率
     */
    public void setBorderRate(float borderRate) {
        // 0 removes the inset; at 5 the inset on each side reaches half the view, so the rectangle
        // shrinks to nothing.
        this.mBorderRate = borderRate;
        invalidate();
    }

}
