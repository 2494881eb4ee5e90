package com.ralrivan.bangong.ccdy.entity;

import g.d0.d.l;

/**
 * 功能：存储电池状态
 */
public final class DianchiHealth {
    private String health;

    public DianchiHealth(String health) {
        l.e(health, "health");
        this.health = health;
    }

    public final String getHealth() {
        return this.health;
    }

    public final void setHealth(String health) {
        l.e(health, "<set-?>");
        this.health = health;
    }
}
