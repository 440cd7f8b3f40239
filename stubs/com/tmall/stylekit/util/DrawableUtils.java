// Stand-in for the style kit's DrawableUtils: a rounded, bordered background in one colour or a gradient.
package com.tmall.stylekit.util;

import android.graphics.drawable.GradientDrawable;

import com.tmall.stylekit.datatype.GradientColorVO;

public final class DrawableUtils {
    private DrawableUtils() {}

    public static GradientDrawable createDrawable(int backgroundColor, int borderColor, int borderWidth, float cornerRadius,
                                          GradientColorVO gradient) {
        GradientDrawable d = new GradientDrawable();
        if (gradient != null && gradient.colors != null && gradient.colors.length > 1) {
            d.setOrientation(gradient.type == GradientColorVO.VERTICAL
                    ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT);
            d.setColors(gradient.colors);
        } else {
            d.setColor(backgroundColor);
        }
        if (borderWidth > 0) {
            d.setStroke(borderWidth, borderColor);
        }
        d.setCornerRadius(cornerRadius);
        return d;
    }
}
