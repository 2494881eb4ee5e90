package com.ralrivan.bangong.ccdy.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * Storage and running memory of the device. Storage type 0 is the internal storage (the data
 * partition), any other type the shared external storage.
 */
public final class MemoryInfo {
    private MemoryInfo() {
    }

    private static StatFs statFs(int type) {
        return new StatFs((type == 0 ? Environment.getDataDirectory() : Environment.getExternalStorageDirectory()).getPath());
    }

    /** The used part of the storage in percent, 0 when its size is unknown. */
    public static int getUsagePercent(Context context, int type) {
        StatFs stat = statFs(type);
        long total = stat.getTotalBytes();
        return total <= 0 ? 0 : (int) ((total - stat.getAvailableBytes()) * 100 / total);
    }

    public static String getTotalStorage(Context context, int type) {
        return Formatter.formatFileSize(context, statFs(type).getTotalBytes());
    }

    public static String getUsedStorage(Context context, int type) {
        StatFs stat = statFs(type);
        return Formatter.formatFileSize(context, stat.getTotalBytes() - stat.getAvailableBytes());
    }

    /** Total, available and used running memory from ActivityManager.MemoryInfo. */
    public static String getRunningMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return "总运行内存：" + Formatter.formatFileSize(context, info.totalMem) + "\n"
                + "可用运行内存：" + Formatter.formatFileSize(context, info.availMem) + "\n"
                + "已用运行内存：" + Formatter.formatFileSize(context, info.totalMem - info.availMem);
    }
}
