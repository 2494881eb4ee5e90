/*
 * Holds a battery health description as one string. The constructor and the setter keep it
 * non-null by throwing on a null argument.
 */
package com.ralrivan.bangong.ccdy.entity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 功能：存储电池状态
 */
public final class DianchiHealth {
    private String health;

    public DianchiHealth(String health) {
        Intrinsics.checkNotNullParameter(health, "health");
        this.health = health;
    }

    public final String getHealth() {
        return this.health;
    }

    public final void setHealth(String health) {
        Intrinsics.checkNotNullParameter(health, "<set-?>");
        this.health = health;
    }
}
