/*
 * Holds one package entry's display name, an info string and an icon drawable.
 */
package com.ralrivan.bangong.ccdy.entity;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

/**
 * 功能：apk实体
 */
public final class ApkModel {
    private Drawable appDrawable;
    /**
     * Both strings start empty, and their setters reject null through the Kotlin intrinsic check,
     * so getApkInfo and getAppName never return null. The drawable has no such check and stays
     * null until it is set.
     */
    private String apkInfo = "";

    private String appName = "";

    public final String getApkInfo() {
        return apkInfo;
    }

    public final Drawable getAppDrawable() {
        return appDrawable;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setApkInfo(String apkInfo) {
        Intrinsics.checkNotNullParameter(apkInfo, "<set-?>");
        this.apkInfo = apkInfo;
    }

    public final void setAppDrawable(Drawable appDrawable) {
        this.appDrawable = appDrawable;
    }

    public final void setAppName(String appName) {
        Intrinsics.checkNotNullParameter(appName, "<set-?>");
        this.appName = appName;
    }
}
