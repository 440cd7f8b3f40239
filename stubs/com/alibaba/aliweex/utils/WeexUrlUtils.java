// Stand-in for the Weex kit's URL helper (com.alibaba.aliweex.utils.WeexUrlUtils): the page's URL as it is.
package com.alibaba.aliweex.utils;

import com.taobao.weex.WXSDKInstance;

public class WeexUrlUtils {
    public static String handleUrl(WXSDKInstance instance, String url) {
        return url;
    }
}
