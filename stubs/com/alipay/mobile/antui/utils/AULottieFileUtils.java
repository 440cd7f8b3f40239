// Stand-in for the UI kit's Lottie animation files (absent from the tree): no animation is had, so
// each file read gives none; the colour scheme is the current one, not the rolled-back one.
package com.alipay.mobile.antui.utils;

import android.content.Context;
import android.graphics.Color;

public class AULottieFileUtils {
    /** The tip colour of the default loading animation (a neutral grey here). */
    public static int lottieDefaultColor = Color.GRAY;

    public static boolean isColorRollback() {
        return false;
    }

    public static String getLoadingAnimation(Context context) {
        return null;
    }

    public static String getLoadingAnimation(Context context, int color) {
        return null;
    }

    public static String getLoadingAnimationCCC(Context context) {
        return null;
    }
}
