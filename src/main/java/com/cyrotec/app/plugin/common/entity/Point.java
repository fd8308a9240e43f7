/*
 * A mutable pair of float x and y values with getters and setters. The class is final, so it
 * cannot be subclassed. The no-argument constructor leaves both values at 0.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public final class Point implements Serializable {
    private float x_point;
    private float y_point;

    public Point() {
    }

    public Point(float x, float y) {
        this.x_point = x;
        this.y_point = y;
    }

    public float getX() {
        return x_point;
    }

    public float getY() {
        return y_point;
    }

    public void setX(float x) {
        this.x_point = x;
    }

    public void setY(float y) {
        this.y_point = y;
    }
}
