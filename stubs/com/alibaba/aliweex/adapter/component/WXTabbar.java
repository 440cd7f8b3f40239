// Stand-in for the Weex kit's tab bar component: only its embedded-page instance type (a Weex instance a host fragment manages).
package com.alibaba.aliweex.adapter.component;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

public class WXTabbar {
    public static class EmbedManagedInstance extends WXSDKInstance {
        public EmbedManagedInstance(Context context) {
            super(context);
        }
    }
}
