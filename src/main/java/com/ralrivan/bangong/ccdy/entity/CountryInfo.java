/*
 * Holds a country's image resource id, name and address. The constructor and the setters keep both
 * strings non-null through Kotlin intrinsic checks, which throw on a null argument.
 */
package com.ralrivan.bangong.ccdy.entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 功能：国家信息
 */
public final class CountryInfo {
    private String addr;
    private int imgResId;
    private String name;

    public CountryInfo(int imgResId, String name, String addr) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(addr, "addr");
        this.imgResId = imgResId;
        this.name = name;
        this.addr = addr;
    }

    // Default-argument constructor: bits in mask mark omitted parameters
    public CountryInfo(int imgResId, String name, String addr, int mask, DefaultConstructorMarker marker) {
        // Mask bit 2 replaces name with "" and bit 4 replaces addr. imgResId has no default, so no
        // bit affects it. For example, mask 6 yields CountryInfo(id, "", ""). When a bit is clear,
        // the passed string goes to the primary constructor and must not be null.
        this(imgResId, (mask & 2) != 0 ? "" : name, (mask & 4) != 0 ? "" : addr);
    }

    public final String getAddr() {
        return this.addr;
    }

    public final int getImgResId() {
        return this.imgResId;
    }

    public final String getName() {
        return this.name;
    }

    public final void setAddr(String addr) {
        Intrinsics.checkNotNullParameter(addr, "<set-?>");
        this.addr = addr;
    }

    public final void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }
}
