package com.alipay.mobile.nebulax.integration.base.legacy.plugin;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.nebula.config.H5PluginConfig;

/**
 * Stand-in for the mini-app container's base of its legacy-plugin extensions (absent): it turns a
 * kernel call into an H5 event and makes the H5 plugin a registration record names. Plain: the
 * event carries the action and parameters; a plugin is made from its class when that class is here,
 * otherwise there is none.
 */
public abstract class LegacyBasePlugin implements Extension {
    protected H5Event makeEvent(Page page, String action, JSONObject param, String id) {
        return new H5Event.Builder().action(action).param(param).build();
    }

    protected H5Plugin initPlugin(H5PluginConfig config) {
        try {
            return (H5Plugin) Class.forName(config.className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
