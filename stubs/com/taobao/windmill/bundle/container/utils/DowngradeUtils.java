// Stand-in for the mini-app container's downgrade rules (com.taobao.windmill.bundle.container.utils): no remote rules, so no page is downgraded.
package com.taobao.windmill.bundle.container.utils;

import android.app.Activity;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;

public class DowngradeUtils {
    public static boolean pageNeedDowngrade(Activity activity, WMLAppManifest.PageModel model) {
        return false;
    }
}
