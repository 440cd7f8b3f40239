// Stand-in for the H5 container's dimension helper: the screen width in pixels.
package com.alipay.mobile.nebula.util;

import android.content.Context;

public final class H5DimensionUtil {
    private H5DimensionUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
