/*
 * Stand-in for the media picker's MediaModel (not served by any registry): one picked or found
 * picture, by its file path.
 */
package com.doris.media.picker.model;

public class MediaModel {
    private final String path;

    public MediaModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
