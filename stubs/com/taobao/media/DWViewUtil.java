// Stand-in for the video kit's view helper (com.taobao.media.DWViewUtil): the height of the screen's display cutout, from
// the window's insets (0 with none).
package com.taobao.media;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class DWViewUtil {
    public static int getDisplayCutoutHeight(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
