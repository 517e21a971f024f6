/*
 * Stand-in for the video effect library's sticker helpers.
 */
package com.marvhong.videoeffect.stickers;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public final class StickerUtils {

    private static final TypefaceItem DEFAULT_TYPEFACE = new TypefaceItem("默认", Typeface.DEFAULT);

    public static TypefaceItem getDefaultTypeface() {
        return DEFAULT_TYPEFACE;
    }

    /**
     * Adds the image in the middle of the layer, at most half as wide as the layer.
     */
    public static void addDrawableSticker(StickerView view, Drawable drawable) {
        view.addSticker(new DrawableSticker(drawable, view.getWidth() / 2f));
    }

    /**
     * Adds the text in the middle of the layer; opacity runs from 0 to 255.
     */
    public static void addTextSticker(StickerView view, String text, int color, TypefaceItem typeface, int opacity) {
        TextSticker sticker = new TextSticker(text, 24 * view.getResources().getDisplayMetrics().scaledDensity);
        sticker.setTypefaceItem(typeface);
        sticker.setTextColor(color);
        sticker.setOpacity(opacity);
        sticker.resizeText();
        view.addSticker(sticker);
    }
}
