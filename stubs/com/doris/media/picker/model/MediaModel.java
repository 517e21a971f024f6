/*
 * Stand-in for the media picker library's picked item: a media file on the device.
 */
package com.doris.media.picker.model;

import java.io.Serializable;

public class MediaModel implements Serializable {
    private final String path;
    private final String name;

    public MediaModel(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
