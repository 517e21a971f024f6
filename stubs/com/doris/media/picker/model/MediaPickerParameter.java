/*
 * Stand-in for the media picker library's request (not served by any registry): which kind of
 * media to list (images unless video() or audio() is asked), how the page looks, and the request
 * code handed back with the result.
 */
package com.doris.media.picker.model;

import java.io.Serializable;

public class MediaPickerParameter implements Serializable {
    public static final int IMAGE = 0;
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;

    public int type = IMAGE;
    public String title = "";
    public int pageColor = 0xFF232323;
    public int spanCount = 3;
    public boolean light;
    public boolean statusThemeDark;
    public int requestCode = -1;

    public MediaPickerParameter video() {
        type = VIDEO;
        return this;
    }

    public MediaPickerParameter audio() {
        type = AUDIO;
        return this;
    }

    public MediaPickerParameter statusThemeDark() {
        statusThemeDark = true;
        return this;
    }

    public MediaPickerParameter title(String title) {
        this.title = title;
        return this;
    }

    public MediaPickerParameter pageColor(int color) {
        pageColor = color;
        return this;
    }

    public MediaPickerParameter spanCount(int count) {
        spanCount = count;
        return this;
    }

    /**
     * A light page: dark text on it. The default page is dark, with light text.
     */
    public MediaPickerParameter isLight(boolean light) {
        this.light = light;
        return this;
    }

    public MediaPickerParameter requestCode(int code) {
        requestCode = code;
        return this;
    }
}
