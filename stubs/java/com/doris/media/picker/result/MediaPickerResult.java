/*
 * Stand-in for the media picker's MediaPickerResult (not served by any registry): the pictures
 * picked, none when the pick was cancelled.
 */
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.List;

public class MediaPickerResult {
    private final List<MediaModel> resultData;

    public MediaPickerResult(List<MediaModel> resultData) {
        this.resultData = resultData;
    }

    /** Whether something was picked. */
    public boolean isPicker() {
        return !resultData.isEmpty();
    }

    /** The path of the first picked picture, null when nothing was picked. */
    public String getFirstPath() {
        return resultData.isEmpty() ? null : resultData.get(0).getPath();
    }
}
