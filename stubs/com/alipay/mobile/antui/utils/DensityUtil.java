// Stand-in for the UI kit's density helper: dp to pixels.
package com.alipay.mobile.antui.utils;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return dip(context, dp);
    }

    public static int dip(Context context, float dp) {
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
