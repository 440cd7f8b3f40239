/*
 * Converts layout sizes between dip, pixels and a width-scaled unit, using static display state
 * that init fills from the application context. Run init before converting; until then density is
 * 0, so dip2px yields 0. getSize picks the conversion from isAbsolute and density.
 */
package com.tmall.stylekit.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class StyleKitDimenUtils {
    public static float BASE_WIDTH = 640;
    public static Context mContext;
    public static float density; // dip 转 px 比例因子
    public static float densityDpi;
    public static boolean isAbsolute = true;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;

    public static void init(Context context) {
        init(context, true);
    }

    public static void init(Context context, boolean isAccuracy) {
        try {
            Context appContext = context.getApplicationContext();
            mContext = appContext;
            // With no application context, density is zeroed and relative mode forced, so getSize
            // falls through to width-based scaling.
            if (appContext == null) {
                density = 0;
                isAbsolute = false;
                return;
            }
            DisplayMetrics displayMetrics = appContext.getResources()
                    .getDisplayMetrics();
            density = displayMetrics.density;
            isAbsolute = isAccuracy;
            densityDpi = displayMetrics.densityDpi;
            SCREEN_WIDTH = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(displayMetrics);
            SCREEN_HEIGHT = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(displayMetrics);
        } catch (Throwable t) {
            throw t;
        }
    }

    public static int getScreenWidth() {
        int flipMode = mContext != null ? mContext.getResources().getConfiguration().orientation : 0;
        return SCREEN_WIDTH;
    }

    public static int dip2px(float dipValue) {
        // Adding 0.5 before truncation rounds: density 2 and 10 dip give 20.5, which becomes 20.
        float pxValue = dipValue * density + 0.5f;
        return (0 < pxValue && pxValue < 1) ? 0 : (int) pxValue;
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }

    public static int getSize(float px) {
        int diff;
        // In both modes negative inputs map to -2 or -1 instead of being scaled.
        if (isAbsolute) {
            if (px == -2) {
                return -2;
            } else if (px < 0) {
                return -1;
            } else {
                diff = dip2px(px);
            }
        } else {
            if (px == -2) {
                return -2;
            } else if (px < 0) {
                return -1;
            } else if (density > 0) {
                // Dividing by density first cancels it inside dip2px, so 40 with density 2 returns
                // 40.
                diff = dip2px(px / density);
            } else {
                diff = px2dipByWidth(px);
            }
        }
        return diff;
    }

    public static int getTextSize(float px) {
        if (isAbsolute) {
            return (int) px;
        }
        return (int) (px / 2);
    }

    public static int px2dipByWidth(float pxValue) {
        float tmpVal = pxValue * getScreenWidth() / BASE_WIDTH;
        // A positive result under 1 becomes 1 so small sizes are not lost; 320 on a 1080-pixel
        // screen returns 540.
        int diff = (0 < tmpVal && tmpVal < 1) ? 1 : 0;
        return diff + (int) tmpVal;
    }
}
