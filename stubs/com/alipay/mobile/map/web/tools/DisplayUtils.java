// Stand-in for the web map's display helper: dp to pixels with the screen density.
package com.alipay.mobile.map.web.tools;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
