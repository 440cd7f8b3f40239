// Stand-in for the Weex kit's pre-made instance cache (com.alibaba.aliweex.cache.WeexInstanceCache): nothing is made ahead.
package com.alibaba.aliweex.cache;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

public class WeexInstanceCache {
    private static final WeexInstanceCache INSTANCE = new WeexInstanceCache();

    public static WeexInstanceCache getInstance() {
        return INSTANCE;
    }

    public WXSDKInstance offerPreInitInstance(String url, Context context) {
        return null;
    }
}
