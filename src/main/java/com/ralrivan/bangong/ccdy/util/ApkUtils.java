package com.ralrivan.bangong.ccdy.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.ralrivan.bangong.ccdy.entity.ApkModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The storage root, save folders, and what an .apk file tells of itself.
 */
public final class ApkUtils {
    /** The storage root that the file screens start at. */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** The default folder that archives are saved to. */
    public static final String savePath = ROOT_PATH;

    private ApkUtils() {
    }

    /** The folder an archive of the given file or folder is saved to: the folder that holds it. */
    public static String getSavePath(String path) {
        String parent = new File(path).getParent();
        return parent == null ? ROOT_PATH : parent;
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm ", Locale.getDefault()).format(new Date(time));
    }

    /** Label, icon and version from the archive's package info; the file name when it is no readable APK. */
    public static ApkModel getApkModel(String path, Context context) {
        ApkModel model = new ApkModel();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageArchiveInfo(path, 0);
        if (info != null && info.applicationInfo != null) {
            ApplicationInfo app = info.applicationInfo;
            app.sourceDir = path;
            app.publicSourceDir = path;
            model.setAppName(String.valueOf(app.loadLabel(manager)));
            model.setAppDrawable(app.loadIcon(manager));
            model.setApkInfo("版本:" + info.versionName + " ");
        } else {
            model.setAppName(new File(path).getName());
            model.setAppDrawable(manager.getDefaultActivityIcon());
            model.setApkInfo("");
        }
        return model;
    }
}
