/*
 * Handles bridge calls for which the engine found no native handler. A call named "internalAPI"
 * becomes an H5Event for its enclosing page and is run through a legacy H5Plugin, and the plugin's
 * replies go back through the call's inner bridge response. Any other non-empty call name is
 * passed to NXUtils.legacySendToNative. The plugin is built lazily on the first internalAPI call
 * and kept for reuse by this extension instance.
 */
package com.alipay.mobile.nebulax.integration.base.legacy.plugin;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.NativeCallNotFoundPoint;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.nebula.basebridge.H5BaseBridgeContext;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebulax.engine.common.utils.NXUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 兜底老jsapi
 */
public class LegacyBridgeExtension extends LegacyBasePlugin implements NativeCallNotFoundPoint {

    /**
     * Holds the legacy plugin. It stays null until getPlugin builds it and is read only through
     * getPlugin.
     */
    private H5Plugin plugin;
    private final static Set<String>  ignoredApis = new HashSet<>();

    static {
        ignoredApis.add("onCubeAppPerfEvent");
        ignoredApis.add("executeDefaultBehavior");
    }

    /**
     * Returns false for an empty name, a missing page, plugin or event, or an intercepted
     * internalAPI event. Returns true once handleEvent has been invoked, and otherwise whatever
     * legacySendToNative reports.
     */
    @Override
    public boolean handleNotFound(NativeCallContext context, BridgeResponseHelper helper) {
        String callName = context.getName();
        if (TextUtils.isEmpty(callName)) {
            return false;
        }

        // 桥接api的内部处理，主要通过api名"internalAPI"进行分发
        if ("internalAPI".equals(callName)) {
            JSONObject param = context.getParams();
            // Walks up from the calling node to its enclosing Page. Without a page no event can be
            // built, so the call is reported as unhandled.
            Page page = context.getNode().bubbleFindNode(Page.class);
            String id = context.getId();

            if (page == null) {
                RVLogger.d("NebulaX.AriverInt:LegacyBridgeExtension", "page is null");
                return false;
            }
            H5Plugin plugin = getPlugin();
            // The event is built from the page together with the call name, params and call id
            // taken from the incoming context.
            H5Event h5Event = makeEvent(page, callName, param, id);

            if (plugin == null) {
                RVLogger.d("NebulaX.AriverInt:LegacyBridgeExtension", "plugin is null");
                return false;
            }
            if (h5Event == null) {
                RVLogger.d("NebulaX.AriverInt:LegacyBridgeExtension", "h5Event is null");
                return false;
            }

            // interceptEvent is tried first. Both it and handleEvent reply through a context whose
            // sendBack forwards the result and keepCallback flag to the call's inner bridge
            // response. That sendBack itself always returns false.
            if (plugin.interceptEvent(h5Event, new H5BaseBridgeContext() {
                @Override
                public boolean sendBack(JSONObject result, boolean keepCallback) {
                    helper.getInnerBridgeResponse().onCallback(result, keepCallback);
                    return false;
                }
            })) {
                RVLogger.d("NebulaX.AriverInt:LegacyBridgeExtension", "internalAPI  event  is intercept ,params="+param);
                // An intercepted event is only logged, and the call is reported as not handled by
                // this extension.
                return false;
            } else {
                plugin.handleEvent(h5Event, new H5BaseBridgeContext() {
                    @Override
                    public boolean sendBack(JSONObject result, boolean keepCallback) {
                        helper.getInnerBridgeResponse().onCallback(result, keepCallback);
                        return false;
                    }
                });

                // True is returned as soon as handleEvent is called. The reply reaches the caller
                // only when the plugin invokes sendBack.
                return true;
            }

        }
        // 非桥接api的处理，通过jsapi名进行调用
        return NXUtils.legacySendToNative(context, helper.getInnerBridgeResponse());
    }

    /**
     * On first use this builds the plugin from a fixed H5PluginConfig bound to the internalAPI
     * event, then returns the cached instance. If initPlugin yields null, the next call tries
     * again.
     */
    private H5Plugin getPlugin() {
        if (plugin == null) {
            plugin = initPlugin(new H5PluginConfig("android-phone-wallet-nebula",
                    "com.alipay.mobile.nebulacore.plugin.ApiDynamicPermissionPlugin", "page", "internalAPI"));
        }
        return plugin;
    }

    /**
     * No setup or teardown is done. The only state is the lazily built plugin.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

}
