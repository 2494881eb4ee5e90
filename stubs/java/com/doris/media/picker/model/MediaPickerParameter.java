/*
 * Stand-in for the media picker's MediaPickerParameter (not served by any registry): what to pick.
 * The app only asks for the defaults: one image.
 */
package com.doris.media.picker.model;

public class MediaPickerParameter {
}
