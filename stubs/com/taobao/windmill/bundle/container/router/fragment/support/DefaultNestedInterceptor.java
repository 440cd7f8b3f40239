// Stand-in for the mini-app container's nested-page interceptor (router.fragment.support): it sets nothing up.
package com.taobao.windmill.bundle.container.router.fragment.support;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;

public class DefaultNestedInterceptor implements WXSDKInstance.NestedInstanceInterceptor {
    public DefaultNestedInterceptor(Context context, Object handler) {
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
    }
}
