/*
 * Checks a view's vertical screen position against the activity's real height as reported by
 * UiKitUtils.
 */
package com.alibaba.aliyun.biz.home.mine.utils;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.utils.ui.UiKitUtils;

public class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Returns true only when the view's top edge on screen lies below the real screen height, that
     * is, when the whole view starts past the bottom. A view that is partly or fully visible
     * returns false.
     */
    public static boolean isInScreen(Activity activity, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        UiKitUtils.getRealHeight(activity);
        if (location[1] > UiKitUtils.getRealHeight(activity)) {
            return true;
        } else {
            return false;
        }
    }
}
