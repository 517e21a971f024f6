/*
 * Keeps the drawing in an off-screen ARGB bitmap rather than in the view, so getPaintBit hands out
 * exactly what was drawn, at the size setGraffitiSize chose. onDraw only copies that bitmap at the
 * top-left corner. Touches are ignored until setGraffitiSize has run. Each move draws just the
 * segment since the previous event and restarts the path there, so a change of pen, eraser or
 * width applies from the next segment on.
 */
package com.video.edit.jone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing over the video: a pen in the chosen colour and an eraser, both drawn into a
 * transparent bitmap of the size set by setGraffitiSize.
 */
public class GraffitiView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap paintBit;
    private Canvas paintCanvas;
    private int color = Color.WHITE;
    private float graffitiWidth = 10f;
    private float eraserWidth = 30f;
    private boolean eraser;
    private boolean painted;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps and joins hide the seams between the short segments that each move event
        // draws.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setGraffitiSize(int width, int height) {
        // Replaces the previous bitmap, so everything drawn so far is dropped and isPaint reads
        // false again.
        paintBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        paintCanvas = new Canvas(paintBit);
        painted = false;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isEraser() {
        return eraser;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setGraffitiWidth(float graffitiWidth) {
        this.graffitiWidth = graffitiWidth;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraserWidth(float eraserWidth) {
        this.eraserWidth = eraserWidth;
    }

    /**
     * True once a stroke has been drawn.
     */
    public boolean isPaint() {
        return painted;
    }

    public Bitmap getPaintBit() {
        return paintBit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (paintCanvas == null) {
            // With no bitmap there is nothing to draw into, so the touch is not consumed.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(event.getX(), event.getY());
                // Claiming the down event is what makes the move and up events of the same gesture
                // reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                paint.setColor(color);
                paint.setStrokeWidth(eraser ? eraserWidth : graffitiWidth);
                // CLEAR sets the stroke's pixels to transparent instead of painting colour, so the
                // eraser reveals what lies under the view. null restores normal drawing.
                paint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
                paintCanvas.drawPath(path, paint);
                // Restarting the path at the current point keeps each drawPath to one segment
                // instead of redrawing the whole stroke so far.
                path.reset();
                path.moveTo(event.getX(), event.getY());
                // Only pen strokes set the flag, and only setGraffitiSize clears it, so erasing
                // everything still leaves isPaint true.
                painted |= !eraser;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paintBit != null) {
            canvas.drawBitmap(paintBit, 0, 0, null);
        }
    }
}
