package com.alibaba.aliyun.uikit.toolkit;

import android.os.Build;
import android.view.WindowManager;

/** Window attributes that only newer systems have. */
public final class WindowParamsHelper {
    private WindowParamsHelper() {
    }

    /** Sets how the window uses the display cutout (Android 9 and later; ignored before). */
    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) {
        if (lp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = mode;
        }
    }
}
