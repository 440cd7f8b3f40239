// Stand-in for the Weex kit's default page instance: a plain Weex instance.
package com.alibaba.aliweex;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

public class DefaultWXSDKInstance extends WXSDKInstance {
    public DefaultWXSDKInstance(Context context) {
        super(context);
    }
}
