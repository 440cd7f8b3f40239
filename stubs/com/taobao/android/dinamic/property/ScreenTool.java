// Stand-in for the older DinamicX engine's screen helper: the screen size in pixels and pixels to sp (scaled density).
package com.taobao.android.dinamic.property;

import android.content.Context;

public class ScreenTool {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2sp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }
}
