// Stand-in for DinamicX's screen helper. Its adaptive unit is not in the tree; here 375 adaptive units span the
// screen's width in dp, so a value converts by that ratio; px2sp divides by the scaled density.
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DXScreenTool {
    private static final float DESIGN_WIDTH = 375f;

    public static int px2ap(Context context, float value) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float widthDp = dm.widthPixels / dm.density;
        return Math.round(value * DESIGN_WIDTH / widthDp);
    }

    public static int px2sp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }
}
