/*
 * Reports the default display's size in pixels as a two-element array, width first and height
 * second. getRawScreenSize starts from the display metrics and then tries Display.getRealSize
 * through reflection, which includes areas such as system bars. getScreenSize returns only the
 * metrics size, which can be smaller.
 */
package com.taobao.android.autosize;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class TBScreenUtils {
    /**
     * Declares Throwable, so callers must handle or rethrow it, unlike getScreenSize.
     */
    public static int[] getRawScreenSize(Context context) throws Throwable {
        int[] result = new int[2];
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        com.alibaba.wireless.security.aopsdk.replace.android.view.Display.getMetrics(display, realDisplayMetrics);
        int realWidth = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(realDisplayMetrics);
        int realHeight = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(realDisplayMetrics);

        try {
            Point realSize = new Point();
            // Called reflectively; if the method is missing or the call fails, the exception is
            // caught and the metrics values from above are kept.
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            realWidth = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(realSize);
            realHeight = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(realSize);
        } catch (Exception e) {
            // keep the size from the display metrics
        }

        result[0] = realWidth;
        result[1] = realHeight;
        return result;
    }

    /**
     * Wraps any throwable with rethrow, so callers need no throws clause.
     */
    public static int[] getScreenSize(Context context){
        try {
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int[] result = new int[2];
            int realWidth;
            int realHeight;
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            com.alibaba.wireless.security.aopsdk.replace.android.view.Display.getMetrics(display, realDisplayMetrics);
            realWidth = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(realDisplayMetrics);
            realHeight = com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getheightPixels(realDisplayMetrics);

            result[0] = realWidth;
            result[1] = realHeight;
            return result;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // rethrows any throwable unchecked, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
