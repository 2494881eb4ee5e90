package com.ralrivan.bangong.ccdy.entity;

import g.d0.d.l;

import java.io.Serializable;

/**
 * 功能：存储设备的信息
 */
public final class DeviceInfo implements Serializable {
    private String left;
    private String right;

    /**
     * Both values are set only here or through the setters; there is no default.
     */
    public DeviceInfo(String left, String right) {
        l.e(left, "left");
        l.e(right, "right");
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
        l.e(left, "<set-?>");
        this.left = left;
    }

    public final void setRight(String right) {
        l.e(right, "<set-?>");
        this.right = right;
    }
}
