/*
 * Answers the H5 bridge action isSystemRoot with a JSON object whose isSystemRoot field is "true",
 * "false" or "unknow". onPrepare registers the action, handleEvent routes matching events to
 * getSystemRootStatus, and that method reads the page id from the page parameters and checks it
 * against the root-check whitelist from TinyAppConfig. Only then does it ask Nebula whether the
 * device is rooted. Only whitelisted page ids, or any page id when the list holds "all", get a
 * real answer.
 */
package com.alipay.mobile.aompdevice.rootstatus.h5plugin;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.aompdevice.rootstatus.PageParamsHelper;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebulacore.Nebula;
import com.alipay.mobile.nebulacore.config.TinyAppConfig;

import java.util.List;

@Keep
public class H5DeviceRootStatusPlugin extends H5SimplePlugin {
    /**
     * Passed to every PatchProxy.proxy call; when that call reports isSupported, the method
     * returns at once and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Used both as the bridge action name and as the key of the result field.
     */
    private static final String IS_SYSTEM_ROOT = "isSystemRoot";
    private static final String TAG = "H5DeviceRootStatusPlugin";

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        if (PatchProxy.proxy(new Object[]{h5EventFilter}, this, changeQuickRedirect, false,
                "onPrepare(com.alipay.mobile.h5container.api.H5EventFilter)", new Class[]{H5EventFilter.class},
                void.class).isSupported) {
            return;
        }
        super.onPrepare(h5EventFilter);
        // Registers isSystemRoot so that events with this action reach this plugin.
        h5EventFilter.addAction(IS_SYSTEM_ROOT);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{h5Event, h5BridgeContext}, this, changeQuickRedirect, false,
                "handleEvent(com.alipay.mobile.h5container.api.H5Event,com.alipay.mobile.h5container.api.H5BridgeContext)",
                new Class[]{H5Event.class, H5BridgeContext.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (IS_SYSTEM_ROOT.equals(h5Event.getAction())) {
            getSystemRootStatus(h5Event, h5BridgeContext);
        }
        // Returns true for any action, though only isSystemRoot gets a reply.
        return true;
    }

    private void getSystemRootStatus(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        if (PatchProxy.proxy(new Object[]{h5Event, h5BridgeContext}, this, changeQuickRedirect, false,
                "getSystemRootStatus(com.alipay.mobile.h5container.api.H5Event,com.alipay.mobile.h5container.api.H5BridgeContext)",
                new Class[]{H5Event.class, H5BridgeContext.class}, void.class).isSupported) {
            return;
        }
        // Starts empty, so a null page leaves it empty and the request falls into the "unknow"
        // reply below.
        String pageId = "";
        H5Page h5Page = h5Event.getH5page();

        if (h5Page != null) {
            pageId += PageParamsHelper.getPageId(h5Page.getParams());
        }

        // Callers listed here (or "all") may query the root status; everyone else gets "unknow"
        List<String> rootCheckWhiteList = TinyAppConfig.getInstance().getRootCheckWhiteList();

        // A missing or empty whitelist, or an empty page id, gets "unknow" without checking root
        // status.
        if (rootCheckWhiteList == null || rootCheckWhiteList.isEmpty() || TextUtils.isEmpty(pageId)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(IS_SYSTEM_ROOT, "unknow");
            h5BridgeContext.sendBridgeResult(jsonObject);
            return;
        }

        // Example: a whitelist of ["all"] admits any non-empty page id, while ["abc"] admits only
        // page id "abc".
        boolean isAllowPageId = rootCheckWhiteList.contains(pageId) || rootCheckWhiteList.contains("all");

        if (!isAllowPageId) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(IS_SYSTEM_ROOT, "unknow");
            h5BridgeContext.sendBridgeResult(jsonObject);
        } else {
            // Defaults to "false", so when Nebula.isRooted throws, the exception is logged and the
            // reply is "false" rather than "unknow".
            String rootStatus = "false";
            try {
                boolean isSystemRoot = Nebula.isRooted();
                if (isSystemRoot) {
                    rootStatus = "true";
                }
            } catch (Exception e) {
                H5Log.e(TAG, e);
            }


            JSONObject jsonObject = new JSONObject();
            jsonObject.put(IS_SYSTEM_ROOT, rootStatus);
            h5BridgeContext.sendBridgeResult(jsonObject);
        }
    }
}
