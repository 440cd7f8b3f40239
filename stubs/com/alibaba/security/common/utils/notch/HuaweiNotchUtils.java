// Stand-in for the real-person SDK's Huawei display-notch helper: the maker's notch interface is absent here, so no notch
// is reported and the window is left as it is.
package com.alibaba.security.common.utils.notch;

import android.content.Context;
import android.view.Window;

public final class HuaweiNotchUtils {
    public static boolean hasNotch(Context context) {
        return false;
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
    }
}
