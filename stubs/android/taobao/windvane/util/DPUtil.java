// Stand-in for the WindVane dp helper: converts with the screen's density.
package android.taobao.windvane.util;

import android.content.res.Resources;

public class DPUtil {
    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dip(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }
}
