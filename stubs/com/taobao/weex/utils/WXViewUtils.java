// Stand-in for Weex's view helpers: whether a view shows on the screen.
package com.taobao.weex.utils;

import android.graphics.Rect;
import android.view.View;

public final class WXViewUtils {
    private WXViewUtils() {
    }

    public static boolean onScreenArea(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
