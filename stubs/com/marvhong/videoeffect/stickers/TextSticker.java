/*
 * Stand-in for the video effect library's text sticker: text in a typeface, colour and opacity
 * (0-255).
 */
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextSticker extends Sticker {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TypefaceItem typefaceItem;
    private int textColor;
    private int opacity;
    private float width;

    TextSticker(String text, float textSize) {
        this.text = text;
        paint.setTextSize(textSize);
    }

    public TypefaceItem getTypefaceItem() {
        return typefaceItem;
    }

    public void setTypefaceItem(TypefaceItem typefaceItem) {
        this.typefaceItem = typefaceItem;
        paint.setTypeface(typefaceItem.b());
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    /**
     * Measures the text again, as a new typeface changes its width.
     */
    public void resizeText() {
        width = paint.measureText(text);
    }

    @Override
    float getWidth() {
        return width;
    }

    @Override
    float getHeight() {
        return paint.getFontSpacing();
    }

    @Override
    void draw(Canvas canvas) {
        paint.setColor(textColor);
        paint.setAlpha(opacity);
        canvas.drawText(text, left, top - paint.ascent(), paint);
    }
}
