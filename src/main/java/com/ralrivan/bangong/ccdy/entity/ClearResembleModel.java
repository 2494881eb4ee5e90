/*
 * Wraps a list of image strings that starts empty. Its setter rejects null and stores the given
 * list reference instead of copying the entries.
 */
package com.ralrivan.bangong.ccdy.entity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ClearResembleModel {
    private ArrayList<String> imgs = new ArrayList<>();
    public final ArrayList<String> getImgs() {
        return imgs;
    }
    public final void setImgs(ArrayList<String> matchList) {
        Intrinsics.checkNotNullParameter(matchList, "<set-?>");
        this.imgs = matchList;
    }
}
