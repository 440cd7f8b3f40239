/*
 * Implements the ConfigPoint extension on top of OrangeConfig, answering with an empty map or null
 * instead of throwing.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads config through OrangeConfig only in the main process. In any other process it logs a warning and
 * returns empty results.
 */
public class ConfigProxyExtension implements IConfigProxy.ConfigPoint {
    private static final String TAG = "ConfigProxyExtension";

    @Override
    public Map<String, String> getConfigsByGroup(String group) {
        Map<String, String> configs = null;
        try {
            if (ProcessUtils.isMainProcess()) {
                configs = OrangeConfig.getInstance().getConfigs(group);
                // A null from OrangeConfig, a sub-process call and an exception all end in a new
                // empty HashMap, so this method never returns null.
                if (configs != null) {
                    return configs;
                }
            } else {
                RVLogger.w(TAG, "getConfigsByGroup shouldn't be invoke in sub process");
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getConfigsByGroup exception:", e);
        }
        return new HashMap<>();
    }

    @Override
    public String getConfigsByGroupAndName(String group,String name) {
        try {
            if (ProcessUtils.isMainProcess()) {
                // getConfigsByGroup cannot return null, so get(name) never runs on a null map
                // here; an absent name yields null.
                return getConfigsByGroup(group).get(name);
            } else {
                RVLogger.w(TAG, "getConfigsByGroupAndName shouldn't be invoke in sub process");
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getConfigsByGroupAndName exception:", e);
        }
        return null;
    }

    /**
     * No lifecycle work is done; onFinalized and onInitialized are both empty.
     */
    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }
}
