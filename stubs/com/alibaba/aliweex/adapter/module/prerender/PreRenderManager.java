// Stand-in for the Weex kit's pre-render manager: pages are rendered ahead only by the engine, which is absent, so
// no instance is ever cached; it keeps the page's instance maker.
package com.alibaba.aliweex.adapter.module.prerender;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

public class PreRenderManager {
    private static final PreRenderManager INSTANCE = new PreRenderManager();

    private WXInstanceCreator instanceCreator;

    public static PreRenderManager getInstance() {
        return INSTANCE;
    }

    public WXSDKInstance takeCachedInstance(String url) {
        return null;
    }

    public void setInstanceCreator(WXInstanceCreator creator) {
        instanceCreator = creator;
    }

    public void renderFromCache(Context context, WXSDKInstance instance, IWXRenderListener listener) {
    }

    public interface WXInstanceCreator {
        @NonNull
        WXSDKInstance create(@NonNull Context context);
    }
}
