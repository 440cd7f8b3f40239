// Stand-in for the Weex kit's page-address check: no server list of allowed or flagged hosts is loaded here, so an
// http(s) address is valid and none asks for the outside-site notice.
package com.alibaba.aliweex.hc;

import android.net.Uri;
import android.text.TextUtils;

public class UrlValidate {
    public static boolean isValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    public static boolean shouldShowInvalidUrlTips(String url) {
        return false;
    }
}
