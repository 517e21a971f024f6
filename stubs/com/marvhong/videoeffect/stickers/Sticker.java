/*
 * Stand-in for the video effect library's sticker: something drawn at a place on a StickerView.
 */
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;

public abstract class Sticker {
    float left;
    float top;

    abstract float getWidth();

    abstract float getHeight();

    abstract void draw(Canvas canvas);

    boolean contains(float x, float y) {
        return x >= left && x <= left + getWidth() && y >= top && y <= top + getHeight();
    }
}
