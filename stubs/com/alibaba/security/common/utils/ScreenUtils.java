// Stand-in for the face-check SDK's screen helper (missing from the tree): screen size, the detect circle and brightness.
package com.alibaba.security.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The detect circle's centre sits at a third of the screen height. */
    public static int getDisplayCenterY(Context context) {
        return getHeight(context) / 3;
    }

    /** The detect circle's radius: a third of the screen width. */
    public static int getDisplayCircleRadius(Context context) {
        return getWidth(context) / 3;
    }

    /** In the dialog the circle fills a third of the dialog's width as radius. */
    public static int getDialogCircleRadius(Context context, int dialogWidth) {
        return (dialogWidth > 0 ? dialogWidth : getWidth(context)) / 3;
    }

    /** Sets the window brightness, 0 to 255; out-of-range values are clamped. */
    public static void setScreenBrightness(Activity activity, int brightness) {
        if (activity == null || activity.getWindow() == null) return;
        int b = Math.max(0, Math.min(255, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = b / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
