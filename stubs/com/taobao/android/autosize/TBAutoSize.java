// Stand-in for the auto-size SDK (com.taobao.android.autosize.TBAutoSize): scales a screen's density so that its width is the
// design width in dp, or puts the screen's own density back.
package com.taobao.android.autosize;

import android.app.Activity;
import android.util.DisplayMetrics;

public class TBAutoSize {
    public static void autoSize(Activity activity, float designWidthInDp, boolean created) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = metrics.widthPixels / designWidthInDp;
        apply(metrics, density);
        activity.getResources().getConfiguration().screenWidthDp = (int) designWidthInDp;
    }

    public static void reset(Activity activity, float density, int screenWidthDp) {
        apply(activity.getResources().getDisplayMetrics(), density);
        activity.getResources().getConfiguration().screenWidthDp = screenWidthDp;
    }

    private static void apply(DisplayMetrics metrics, float density) {
        float fontScale = metrics.scaledDensity / metrics.density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * fontScale;
    }
}
