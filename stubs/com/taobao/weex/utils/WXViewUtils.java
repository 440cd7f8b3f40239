// Stand-in for Weex's view helpers: whether a view shows on the screen, dp and Weex width units in pixels.
package com.taobao.weex.utils;

import android.graphics.Rect;
import android.view.View;

public final class WXViewUtils {
    private WXViewUtils() {
    }

    /** A length in Weex width units (the page is 750 wide) in real pixels of the screen's width. */
    public static float getRealPxByWidth(float value) {
        return value * android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels / 750f;
    }

    public static int dip2px(float dp) {
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /** The view's border background, if it has one. */
    public static com.taobao.weex.ui.view.border.BorderDrawable getBorderDrawable(View view) {
        return view != null && view.getBackground() instanceof com.taobao.weex.ui.view.border.BorderDrawable
                ? (com.taobao.weex.ui.view.border.BorderDrawable) view.getBackground() : null;
    }

    public static boolean onScreenArea(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
