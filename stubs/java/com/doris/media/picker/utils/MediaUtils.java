/*
 * Stand-in for the media picker's MediaUtils (not served by any registry): the calls the app makes,
 * done on the file system and Android's MediaStore.
 */
package com.doris.media.picker.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.doris.media.picker.model.MediaModel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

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
        // since Android 10 the media store takes the picture's bytes, no longer its path
        boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (scoped) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            values.put(MediaStore.Images.Media.DATA, path);
        }
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (scoped && uri != null) {
            try (OutputStream out = resolver.openOutputStream(uri)) {
                Files.copy(new File(path).toPath(), out);
            } catch (IOException e) {
                resolver.delete(uri, null, null);
                uri = null;
            }
        }
        refreshMedia(context, path);
        return uri;
    }

    /**
     * Finds the newest image of the media store (in the album bucketName, at least minWidth x
     * minHeight, of mimeType, where given) off the main thread and hands it to callback on the main
     * thread; nothing is called back when there is none. A null name or type, or a size of 0, means
     * any.
     */
    public static void loadLatestMedia(Context context, String bucketName, int minWidth, int minHeight, String mimeType,
                                       Function1<? super MediaModel, Unit> callback) {
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " LIKE ?");
        List<String> args = new ArrayList<>();
        args.add(mimeType == null ? "image/%" : mimeType);
        if (bucketName != null) {
            selection.append(" AND ").append(MediaStore.Images.Media.BUCKET_DISPLAY_NAME).append(" = ?");
            args.add(bucketName);
        }
        if (minWidth > 0) {
            selection.append(" AND ").append(MediaStore.Images.Media.WIDTH).append(" >= ?");
            args.add(String.valueOf(minWidth));
        }
        if (minHeight > 0) {
            selection.append(" AND ").append(MediaStore.Images.Media.HEIGHT).append(" >= ?");
            args.add(String.valueOf(minHeight));
        }
        Context app = context.getApplicationContext();
        new Thread(() -> {
            String path = null;
            try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection.toString(), args.toArray(new String[0]),
                    MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                return;
            }
            if (path != null) {
                MediaModel model = new MediaModel(path);
                new Handler(Looper.getMainLooper()).post(() -> callback.invoke(model));
            }
        }).start();
    }
}
