/*
 * Lets Weex JavaScript ask the hosting page to reload, or to load another URL, by posting messages
 * on the app Bus; forceGet is not read.
 */
package com.alibaba.aliyun.weex.module;

import android.text.TextUtils;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class ALYWXLocationModule extends WXModule {

    @JSMethod
    public void reload(Boolean forceGet) {
        Bus.getInstance().send(mWXSDKInstance.getContext(), new Message("reload_page", (Map) null));
    }

    @JSMethod
    public void replace(String uri) {
        // An empty or null uri sends nothing; otherwise the URL travels under the "url" key of a
        // refresh_page message.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("url", uri);
        Bus.getInstance().send(mWXSDKInstance.getContext(), new Message("refresh_page", data));
    }
}
