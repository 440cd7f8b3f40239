/*
 * Supplies log-filter lists and the current environment name to the logging kernel. Each list
 * getter reads a JSON config object from RVConfigService on every call and turns one named array
 * in it into a fresh set of strings. The API, input, output and event filters come from
 * "h5_devicelogConfig", and the error resource and error API filters come from
 * "h5_processTagsConfig". getCurrentEnv classifies the gateway URL read from the transport
 * settings.
 */
package com.alipay.mobile.nebulax.integration.base.log;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.log.AppLogConfigProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;

import java.util.HashSet;
import java.util.Set;

public class AppLogConfigProxyImpl implements AppLogConfigProxy {

    @Override
    public Set<String> getIgnoreAPIList() {
        return parseStringSet(getDeviceLogConfig(), "ignoreAPIs");
    }

    @Override
    public Set<String> getIgnoreInputAPIList() {
        return parseStringSet(getDeviceLogConfig(), "ignoreInputAPIs");
    }

    @Override
    public Set<String> getIgnoreOutputAPIList() {
        return parseStringSet(getDeviceLogConfig(), "ignoreOutputAPIs");
    }

    @Override
    public Set<String> getIgnoreEventList() {
        return parseStringSet(getDeviceLogConfig(), "ignoreEvents");
    }

    @Override
    public Set<String> getIgnoreErrorResourceHostList() {
        return parseStringSet(getProcessTagsConfig(), "resource");
    }

    @Override
    public Set<String> getErrorIgnoreAPIList() {
        return parseStringSet(getProcessTagsConfig(), "api");
    }

    /**
     * Returns "unknown" when there is no context or no gateway URL. Only debug builds inspect the
     * URL, so a release build that has a URL always reports "main_online". The same result comes
     * from a debug URL that matches no pattern. Example: a debug build whose URL contains
     * "mobilegwpre." yields "main_pre".
     */
    @Override
    public String getCurrentEnv() {
        Context context = ProcessUtils.getContext();
        if (context == null) {
            return "unknown";
        }
        String url = ReadSettingServerUrl.getInstance().getGWFURL(context);
        if (TextUtils.isEmpty(url)) {
            return "unknown";
        }
        if (RVKernelUtils.isDebug()) {
            // The substrings are checked in order and the first match decides. Both
            // "mobilegw.aaa." and "mobilegw.stable." map to "main_dev".
            if (url.contains("mobilegw.aaa.")) { //代表日常环境
                return "main_dev";
            } else if (url.contains("mobilegw.test.")) { //代表测试环境
                return "main_sit";
            } else if (url.contains("mobilegwpre.")) { //代表预发环境
                return "main_pre";
            } else if (url.contains("mobilegw.stable.")) {
                return "main_dev";
            }
        }
        return "main_online";
    }

    /**
     * Fetched anew on every call, since nothing is cached in this class.
     */
    private static JSONObject getProcessTagsConfig() {
        return RVProxy.get(RVConfigService.class).getConfigJSONObject("h5_processTagsConfig");
    }

    private static JSONObject getDeviceLogConfig() {
        return RVProxy.get(RVConfigService.class).getConfigJSONObject("h5_devicelogConfig");
    }

    /**
     * Adds the string form of each non-null element of json[key]. A missing config, a missing key
     * or any exception yields an empty set, never null. Duplicates collapse in the HashSet.
     * Example: {"ignoreEvents":["a",1,null,"a"]} gives {"a","1"}.
     */
    private static Set<String> parseStringSet(JSONObject json, String key) {
        Set<String> set = new HashSet<>();
        try {
            JSONArray arr = JSONUtils.getJSONArray(json, key, null);
            if (arr != null) {
                for (Object obj : arr) {
                    if (obj != null) {
                        set.add(obj.toString());
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("NebulaX.AriverIntAppLogConfigProxyImpl", "parseArrayToSet error ", e);
        }
        return set;
    }

}
