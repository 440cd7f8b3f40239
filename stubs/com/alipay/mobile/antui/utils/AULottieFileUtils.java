// Stand-in for the UI kit's Lottie file helper (absent): the kit's bundled refresh animations are not in the
// tree, so no animation text is given; the blue/white colour styles are in force and the kit's default
// colour is its sub-content grey.
package com.alipay.mobile.antui.utils;

import android.content.Context;

public final class AULottieFileUtils {
    public static int lottieDefaultColor = 0xFF999999;

    private AULottieFileUtils() {
    }

    public static boolean isColorRollback() {
        return true;
    }

    public static String getRefreshAnimation(Context context, boolean blue) {
        return null;
    }

    public static String getRefreshAnimationCCC(Context context) {
        return null;
    }

    /** The kit's loading animations are not in the tree either: none. */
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
