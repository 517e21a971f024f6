/*
 * Stand-in for the video effect library's image sticker.
 */
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private final Drawable drawable;
    private final float width;
    private final float height;

    /**
     * Drawn at its own size, shrunk to fit within maxWidth.
     */
    DrawableSticker(Drawable drawable, float maxWidth) {
        this.drawable = drawable;
        float scale = Math.min(1f, maxWidth / Math.max(1, drawable.getIntrinsicWidth()));
        width = drawable.getIntrinsicWidth() * scale;
        height = drawable.getIntrinsicHeight() * scale;
    }

    @Override
    float getWidth() {
        return width;
    }

    @Override
    float getHeight() {
        return height;
    }

    @Override
    void draw(Canvas canvas) {
        drawable.setBounds((int) left, (int) top, (int) (left + width), (int) (top + height));
        drawable.draw(canvas);
    }
}
