/*
 * Stand-in for the media picker library's result: what was picked, with the request code.
 */
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.List;

public class MediaPickerResult {
    private final List<MediaModel> picked;
    private final int requestCode;

    public MediaPickerResult(List<MediaModel> picked, int requestCode) {
        this.picked = picked;
        this.requestCode = requestCode;
    }

    public boolean isPicker() {
        return !picked.isEmpty();
    }

    public MediaModel getFirst() {
        return picked.get(0);
    }

    public String getFirstPath() {
        return getFirst().getPath();
    }

    public int getRequestCode() {
        return requestCode;
    }
}
