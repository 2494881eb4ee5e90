/*
 * Stand-in for the media picker's MediaUtils (not served by any registry): the calls the app makes,
 * done on the file system and Android's MediaStore.
 */
package com.doris.media.picker.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class MediaUtils {
    private MediaUtils() {
    }

    /** Deletes the file and tells the media store. */
    public static boolean deleteFile(Context context, String path) {
        boolean deleted = new File(path).delete();
        refreshMedia(context, path);
        return deleted;
    }

    /** Lets the media store scan the file again. */
    public static void refreshMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /** Adds the image file to the album (the media store's images). */
    public static Uri insertToAlbum(Context context, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        refreshMedia(context, path);
        return uri;
    }
}
