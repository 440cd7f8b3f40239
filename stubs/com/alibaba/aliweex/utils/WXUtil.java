// Stand-in for the Weex kit's view helpers: the height of the activity's action bar (its theme's), 0 when none.
package com.alibaba.aliweex.utils;

import android.app.Activity;
import android.util.TypedValue;

public class WXUtil {
    public static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity != null && activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
