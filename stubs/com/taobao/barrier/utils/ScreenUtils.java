// Stand-in for the debug-overlay SDK's screen helpers: screen size and status bar height.
package com.taobao.barrier.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
