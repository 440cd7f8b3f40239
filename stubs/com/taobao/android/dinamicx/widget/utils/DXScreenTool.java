// Stand-in for DinamicX's screen helper. Its adaptive unit is not in the tree; here 375 adaptive units span the
// screen's width, so pixels and units convert by that ratio; px2sp divides by the scaled density.
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;

public class DXScreenTool {
    private static final float DESIGN_WIDTH = 375f;

    private static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int px2ap(Context context, float px) {
        return Math.round(px * DESIGN_WIDTH / screenWidth(context));
    }

    public static int ap2px(Context context, float ap) {
        return Math.round(ap * screenWidth(context) / DESIGN_WIDTH);
    }

    public static int px2sp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }
}
