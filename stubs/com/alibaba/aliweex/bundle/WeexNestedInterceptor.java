// Stand-in for the Weex kit's nested-page interceptor (com.alibaba.aliweex.bundle.WeexNestedInterceptor): it sets nothing up.
package com.alibaba.aliweex.bundle;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;

public class WeexNestedInterceptor implements WXSDKInstance.NestedInstanceInterceptor {
    public WeexNestedInterceptor(Context context, Object handler) {
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
    }
}
