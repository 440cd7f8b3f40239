package com.alibaba.aliyun.biz.ad;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.Calendar;

/**
 * Sizes and times the ad processors ask for: the screen size sent with an ad query, today's
 * midnight that daily show periods count from, and the height of the pop-up ad's image.
 */
public final class AdTool {

    /** The pop-up ad's image is drawn for this width and height (3:4); it spans the screen's width. */
    static final int POP_IMAGE_WIDTH = 600;
    static final int POP_IMAGE_HEIGHT = 800;

    private AdTool() {
    }

    /** The screen's size in pixels from the display metrics, as "widthxheight" (1080x1920). */
    public static String getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** Today's 00:00:00.000 in local time, in epoch milliseconds. */
    public static Long getTimesMorning() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The pop-up image's height for the screen's width, keeping the image's aspect. */
    public static int calcPopImageHeight(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        return width * POP_IMAGE_HEIGHT / POP_IMAGE_WIDTH;
    }
}
