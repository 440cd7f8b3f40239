package com.alibaba.aliyun.utils;

import android.app.Activity;

/**
 * The older Mine page's entry opener: the module key names the Mine entry that opens the page (the
 * page itself opens as any link does, through the common navigator; nothing in the code reads the key
 * further).
 */
public class RouterHelper {
    public static void routerControl(Activity activity, String module, String url, String title) {
        com.alibaba.android.utils.router.RouterHelper.commonNavigator(activity, url, title);
    }
}
