// Stand-in for the mini-app kit's screen style helper: a translucent (debug) screen draws under a clear status bar.
package com.alibaba.triver.kit.api.style;

import android.app.Activity;
import android.graphics.Color;

public final class ActivityStyleHelper {
    private ActivityStyleHelper() {
    }

    public static void changeStyle(Activity activity, boolean translucent) {
        if (activity != null && translucent && activity.getWindow() != null) {
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
