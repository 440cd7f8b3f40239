/*
 * Point with two attached handle points, left and right. moveX and moveY translate all three
 * together, and setY puts them at one height. scaleX moves each handle dx away from the centre and
 * leaves the centre itself in place.
 */
package com.alibaba.aliyun.uikit.togglebutton;

import android.graphics.PointF;

public class PointWithHorizontalPoints {

    public float x;
    public float y;
    public PointF left;
    public PointF right;

    public PointWithHorizontalPoints() {
        left = new PointF();
        right = new PointF();
    }

    public void moveX(float dx) {
        x += dx;
        left.x += dx;
        right.x += dx;
    }

    public void moveY(float dy) {
        y += dy;
        left.y += dy;
        right.y += dy;
    }

    public void scaleX(float dx) {
        left.x -= dx;
        right.x += dx;
    }

    public void setY(float y) {
        this.y = y;
        left.y = y;
        right.y = y;
    }

}
