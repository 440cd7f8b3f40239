/*
 * Point with top and bottom handles. moveX shifts all three, and setX lines them up on one x.
 * scaleY moves each handle dy away from the centre and leaves the centre's y in place.
 */
package com.alibaba.aliyun.uikit.togglebutton;

import android.graphics.PointF;

public class PointWithVerticalPoints {

    public float x, y;
    public PointF top;
    public PointF bottom;

    public PointWithVerticalPoints() {
        top = new PointF();
        bottom = new PointF();
    }

    public void moveX(float dx) {
        x += dx;
        top.x += dx;
        bottom.x += dx;
    }

    public void scaleY(float dy) {
        top.y -= dy;
        bottom.y += dy;
    }

    public void setX(float x) {
        this.x = x;
        top.x = x;
        bottom.x = x;
    }

}
