// Stand-in for the Weex kit's nested-page interceptor of a page fragment: it keeps the container each nested instance
// was made in, so the page can find it again.
package com.alibaba.aliweex.hc;

import android.content.Context;
import android.os.Handler;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.Map;
import java.util.WeakHashMap;

public class WXNestedInstanceInterceptor implements WXSDKInstance.NestedInstanceInterceptor {
    private final Map<WXSDKInstance, NestedContainer> containers = new WeakHashMap<>();

    public WXNestedInstanceInterceptor(Context context, Handler handler) {
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        containers.put(instance, container);
    }

    public NestedContainer getNestedContainer(WXSDKInstance instance) {
        return containers.get(instance);
    }

    public void destroy() {
        containers.clear();
    }
}
