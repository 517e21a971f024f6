/*
 * Stand-in for the video effect library's named typeface: a() the name, b() the typeface.
 */
package com.marvhong.videoeffect.stickers;

import android.graphics.Typeface;

public class TypefaceItem {
    private final String name;
    private final Typeface typeface;

    public TypefaceItem(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String a() {
        return name;
    }

    public Typeface b() {
        return typeface;
    }
}
