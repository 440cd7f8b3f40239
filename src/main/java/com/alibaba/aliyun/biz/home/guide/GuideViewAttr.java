/*
 * Carries the position, size and view that setView uses to place one guide.
 */
package com.alibaba.aliyun.biz.home.guide;

import android.graphics.Point;
import android.view.View;

public class GuideViewAttr {

    public Point leftPoint;
    public int width;
    public int height;
    public View view;

}
