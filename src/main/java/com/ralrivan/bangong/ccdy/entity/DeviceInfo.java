/*
 * Holds two strings, left and right, that describe device information. The class is Serializable,
 * and the constructor and setters both throw on null through Kotlin intrinsic checks.
 */
package com.ralrivan.bangong.ccdy.entity;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * 功能：存储设备的信息
 */
public final class DeviceInfo implements Serializable {
    private String left;
    private String right;

    /**
     * A null left is rejected before right is checked, and the fields are assigned only after both
     * checks pass.
     */
    public DeviceInfo(String left, String right) {
        Intrinsics.checkNotNullParameter(left, "left");
        Intrinsics.checkNotNullParameter(right, "right");
        this.left = left;
        this.right = right;
    }

    public final String getLeft() {
        return this.left;
    }

    public final String getRight() {
        return this.right;
    }

    public final void setLeft(String left) {
        Intrinsics.checkNotNullParameter(left, "<set-?>");
        this.left = left;
    }

    public final void setRight(String right) {
        Intrinsics.checkNotNullParameter(right, "<set-?>");
        this.right = right;
    }
}
