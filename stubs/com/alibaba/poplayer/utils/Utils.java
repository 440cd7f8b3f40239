// Stand-in for the pop-layer SDK's small helpers: a weak reference's object, the status bar's height.
package com.alibaba.poplayer.utils;

import android.content.res.Resources;

import java.lang.ref.Reference;

public final class Utils {
    private Utils() {
    }

    public static <T> T getObjectFromWeak(Reference<T> ref) {
        return ref == null ? null : ref.get();
    }

    /** The platform's status bar height, 0 when the platform has none. */
    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
