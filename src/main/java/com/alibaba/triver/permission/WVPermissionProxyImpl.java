/*
 * Decides whether a JS API call from an embedded web view is intercepted: true intercepts it,
 * false lets it through. Apps named in the wvAppWhiteList config pass every call. For other apps
 * the method must match, ignoring case, either an entry from the wvApiList config or a built-in
 * default list. A fixed set of cross-page, worker, component and messaging APIs is appended to
 * either list.
 */
package com.alibaba.triver.permission;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.permission.api.proxy.EmbedWebViewJsApiPermissionProxy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

public class WVPermissionProxyImpl implements EmbedWebViewJsApiPermissionProxy {
    @Override
    public boolean shouldInterceptJSApiCall(String method, Page page, String appId, String bizType, JSONObject param) {
        boolean whiteApp = false;
        String whitelist = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config", "wvAppWhiteList");
        if (!TextUtils.isEmpty(whitelist)) {
            // The config is read as a JSON array of app ids. contains compares whole values, so an
            // id must match an entry exactly.
            JSONArray appList = JSONArray.parseArray(whitelist);
            if (appList.contains(appId)) {
                whiteApp = true;
            }
        }
        if (whiteApp) {
            return false;
        }
        String allowApiListStr = RVProxy.get(IConfigProxy.class)
                .getConfigsByGroupAndName("triver_common_config", "wvApiList");
        JSONArray allowApiJSONArray;
        // The built-in list applies only when the wvApiList config is empty. A non-empty config
        // replaces it completely rather than extending it.
        if (TextUtils.isEmpty(allowApiListStr)) {
            allowApiJSONArray = new JSONArray();
            allowApiJSONArray.add("pushWindow");
            allowApiJSONArray.add("popWindow");
            allowApiJSONArray.add("switchTab");
            allowApiJSONArray.add("popTo");
            allowApiJSONArray.add("imageViewer");
            allowApiJSONArray.add("alert");
            allowApiJSONArray.add("showLoading");
            allowApiJSONArray.add("hideLoading");
            allowApiJSONArray.add("setTinyLocalStorage");
            allowApiJSONArray.add("getTinyLocalStorage");
            allowApiJSONArray.add("removeTinyLocalStorage");
            allowApiJSONArray.add("clearTinyLocalStorage");
            allowApiJSONArray.add("getTinyLocalStorageInfo");
            allowApiJSONArray.add("getNetworkType");

        } else {
            allowApiJSONArray = JSONArray.parseArray(allowApiListStr);
        }

        //内核跨页面通信的jsApi默认加入白名单
        allowApiJSONArray.add("postWebViewMessage");
        allowApiJSONArray.add("postMessage");
        // webWorker的jsApi默认加入白名单
        allowApiJSONArray.add("registerWorker");
        // 容器自定义组件相关规则
        allowApiJSONArray.add("NBComponent.render");
        allowApiJSONArray.add("NBComponent.remove");
        allowApiJSONArray.add("NBComponent.sendMessage");
        allowApiJSONArray.add("NBComponent.setData");
        // These extra names are appended even when the config already lists them. Duplicates are
        // harmless because the loop below stops at the first match.
        allowApiJSONArray.add("internalAPI");
        allowApiJSONArray.add("sendMtop");
        allowApiJSONArray.add("sendRemoteDebugMessage");
        allowApiJSONArray.add("sendSocketMessage");

        if (allowApiJSONArray != null && allowApiJSONArray.size() > 0) {
            int count = allowApiJSONArray.size();
            for (int i = 0; i < count; i++) {
                String current = allowApiJSONArray.getString(i);
                // Matching ignores case, so "PushWindow" is allowed by "pushWindow". A null method
                // never matches and is therefore intercepted.
                if (current.equalsIgnoreCase(method)) {
                    return false;
                }
            }
        }
        // Any method not found in the list is intercepted.
        return true;
    }
}
