// Stand-in for the UI kit's status-bar helper (com.alipay.mobile.antui.utils.AUStatusBarUtil).
package com.alipay.mobile.antui.utils;

import android.content.Context;

public class AUStatusBarUtil {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
