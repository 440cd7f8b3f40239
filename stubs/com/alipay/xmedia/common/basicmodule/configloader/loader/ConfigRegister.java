// Stand-in for the media SDK's config register: a key's config object, read from the framework's config
// service when registered and again on each change of the key (then its listener hears the new object).
// The text goes through the parser when one is given, else is the value itself for a String config, else
// JSON for the default object's class; no text, or text that does not parse, keeps the object before.
package com.alipay.xmedia.common.basicmodule.configloader.loader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.xmedia.common.basicmodule.configloader.config.APMConfigParser;

import java.util.Collections;
import java.util.List;

public class ConfigRegister<T> {
    private final String key;
    private volatile T config;
    private APMConfigParser<T> parser;
    private APMConfigRegisterListener<T> listener;
    private ConfigService.ConfigChangeListener changeListener;

    public ConfigRegister(String key, T defaultConfig) {
        this.key = key;
        this.config = defaultConfig;
    }

    public T getConfig() {
        return config;
    }

    public void setConfigListener(APMConfigRegisterListener<T> listener) {
        this.listener = listener;
    }

    public void registerConfig() {
        registerConfig(null);
    }

    public synchronized void registerConfig(APMConfigParser<T> parser) {
        this.parser = parser;
        ConfigService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        if (service == null) {
            return;
        }
        apply(service.getConfig(key));
        if (changeListener == null) {
            changeListener = new ConfigService.ConfigChangeListener() {
                @Override
                public List<String> getKeys() {
                    return Collections.singletonList(key);
                }

                @Override
                public void onConfigChange(String changedKey, String value) {
                    if (apply(value) && listener != null) {
                        listener.onUpdateConfig(config);
                    }
                }
            };
            service.addConfigChangeListener(changeListener);
        }
    }

    @SuppressWarnings("unchecked")
    private boolean apply(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            T parsed;
            if (parser != null) {
                parsed = parser.parseConfig(text);
            } else if (config instanceof String) {
                parsed = (T) text;
            } else if (config != null) {
                parsed = (T) JSON.parseObject(text, config.getClass());
            } else {
                return false;
            }
            if (parsed == null) {
                return false;
            }
            config = parsed;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
