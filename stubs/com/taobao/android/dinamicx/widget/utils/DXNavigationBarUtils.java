// Stand-in for DinamicX's system-bar helper: the navigation and status bar heights the platform's dimensions give.
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;
import android.content.res.Resources;

public class DXNavigationBarUtils {
    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }
}
