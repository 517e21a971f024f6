/*
 * Stand-in for the video effect library's sticker layer: draws its stickers; a touch selects the
 * topmost sticker under it and a drag moves it, unless the layer is locked.
 */
package com.marvhong.videoeffect.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {

    public interface OnCheckStickerListener {
        void onCheckSticker(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint border = new Paint();
    private Sticker current;
    private boolean locked;
    private OnCheckStickerListener listener;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    void addSticker(Sticker sticker) {
        sticker.left = (getWidth() - sticker.getWidth()) / 2f;
        sticker.top = (getHeight() - sticker.getHeight()) / 2f;
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        this.listener = listener;
    }

    public boolean isStickerEmpty() {
        return stickers.isEmpty();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /**
     * All stickers on a transparent bitmap of the layer's size, without the selection border.
     */
    public Bitmap createStickerBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null && !locked) {
            canvas.drawRect(current.left, current.top, current.left + current.getWidth(), current.top + current.getHeight(), border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            current = null;
            for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                if (stickers.get(i).contains(event.getX(), event.getY())) {
                    current = stickers.get(i);
                }
            }
            if (current != null && listener != null) {
                listener.onCheckSticker(current);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && current != null) {
            current.left += event.getX() - lastX;
            current.top += event.getY() - lastY;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return current != null;
    }
}
