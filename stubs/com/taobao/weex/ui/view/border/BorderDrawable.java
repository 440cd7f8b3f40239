// Stand-in for Weex's border background of a component view: its corner radii.
package com.taobao.weex.ui.view.border;

import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

public class BorderDrawable extends ColorDrawable {
    private float radius;

    public void setBorderRadius(float radius) {
        this.radius = radius;
    }

    /** The eight corner radii (x, y per corner), none larger than half the side. */
    public float[] getBorderRadius(RectF bounds) {
        float r = Math.min(radius, Math.min(bounds.width(), bounds.height()) / 2f);
        return new float[]{r, r, r, r, r, r, r, r};
    }
}
