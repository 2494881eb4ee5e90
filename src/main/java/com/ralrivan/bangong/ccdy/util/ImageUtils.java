package com.ralrivan.bangong.ccdy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of views, bitmaps to and from text, and saving bitmaps to files.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** Draws the view, at its laid-out size, on a white bitmap. */
    public static Bitmap getViewBitmap(View view) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The bitmap of bitmapToString's text; null for empty text. */
    public static Bitmap toBitmap(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Saves the bitmap as a PNG file in the folder; returns its path, or null when it cannot be written. */
    public static String saveBitmap(Context context, Bitmap bitmap, String folder) {
        return save(bitmap, new File(folder, System.currentTimeMillis() + ".png"), Bitmap.CompressFormat.PNG);
    }

    /** Saves the bitmap as a JPEG file in the folder "share" of the app's external cache; returns its path, or null when it cannot be written. */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        File folder = new File(context.getExternalCacheDir(), "share");
        return save(bitmap, new File(folder, System.currentTimeMillis() + ".jpg"), Bitmap.CompressFormat.JPEG);
    }

    private static String save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
