/*
 * Answers the page bridge action isScreenReaderEnabled by reporting whether Android touch
 * exploration is on. onPrepare registers the action, handleEvent matches it and sends back a JSON
 * result, and the static helper reads the AccessibilityManager of the bridge context's activity.
 * Each method first offers its call to PatchProxy and returns the patch's result when one is
 * supported.
 */
package com.alipay.mobile.aompdevice.assistant;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;

@Keep
public class AssistantPlugin extends H5SimplePlugin {
    private static final String TAG = "AssistantPlugin";
    /**
     * Passed to every PatchProxy call in this class, which decides from it whether a patch
     * replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public void onPrepare(H5EventFilter filter) {
        // A hot patch, if installed, handles the call instead
        if (!PatchProxy.proxy(new Object[]{filter}, this, changeQuickRedirect, false, "onPrepare(com.alipay.mobile.h5container.api.H5EventFilter)", new Class[]{H5EventFilter.class}, Void.TYPE).isSupported) {
            super.onPrepare(filter);
            // Registers the one action that handleEvent answers.
            filter.addAction("isScreenReaderEnabled");
        }
    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event, context}, this, changeQuickRedirect, false, "handleEvent(com.alipay.mobile.h5container.api.H5Event,com.alipay.mobile.h5container.api.H5BridgeContext)", new Class[]{H5Event.class, H5BridgeContext.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Any other action returns false, leaving the event unhandled by this plugin.
        if (!TextUtils.equals(event.getAction(), "isScreenReaderEnabled")) {
            return false;
        }
        JSONObject result = new JSONObject();
        // A device with touch exploration on yields {"screenReaderEnabled":true}; a null activity
        // or missing service yields false rather than an error.
        result.put("screenReaderEnabled", (Object) Boolean.valueOf(isTouchExplorationEnabled(context.getActivity())));
        context.sendBridgeResult(result);
        return true;
    }

    private static boolean isTouchExplorationEnabled(Context context) {
        // The helper is static, so the proxy gets a null target and the static flag true.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "isTouchExplorationEnabled(android.content.Context)", new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (context == null) {
            H5Log.w(TAG, "isTouchExplorationEnabled,context is null");
            return false;
        }
        // "accessibility" is the value of Context.ACCESSIBILITY_SERVICE.
        AccessibilityManager am = (AccessibilityManager) context.getSystemService("accessibility");
        if (am != null) {
            return am.isTouchExplorationEnabled();
        }
        H5Log.w(TAG, "isTouchExplorationEnabled,AccessibilityManager is null");
        return false;
    }
}
