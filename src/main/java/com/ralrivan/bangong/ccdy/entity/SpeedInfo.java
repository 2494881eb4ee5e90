/*
 * Serializable pair of doubles, an average speed and a current speed. Both start at 0.0 and are
 * set independently through setters that do no checks.
 */
package com.ralrivan.bangong.ccdy.entity;

import java.io.Serializable;

public final class SpeedInfo implements Serializable {
    private double aveSpeed;
    private double nowSpeed;

    public final double getAveSpeed() {
        return this.aveSpeed;
    }

    public final double getNowSpeed() {
        return this.nowSpeed;
    }

    public final void setAveSpeed(double aveSpeed) {
        this.aveSpeed = aveSpeed;
    }

    public final void setNowSpeed(double nowSpeed) {
        this.nowSpeed = nowSpeed;
    }
}
