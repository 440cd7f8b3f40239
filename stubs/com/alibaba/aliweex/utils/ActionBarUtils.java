// Stand-in for the Weex kit's action-bar helper (com.alibaba.aliweex.utils.ActionBarUtils): the theme's action-bar height.
package com.alibaba.aliweex.utils;

import android.app.Activity;
import android.util.TypedValue;

public class ActionBarUtils {
    public static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity != null && activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
