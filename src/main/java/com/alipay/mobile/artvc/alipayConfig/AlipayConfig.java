/*
 * Connects the platform ConfigService to the ARTVC Config interface for one key. The constructor
 * looks up the service and registers a change listener. setListener stores the consumer and at
 * once pushes the key's current value to it. Later changes to that key go to the same consumer.
 */
package com.alipay.mobile.artvc.alipayConfig;

import com.alipay.mobile.artvc.config.Config;
import com.alipay.mobile.artvc.config.ConfigInterface;
import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供Config服务，用于获取服务下发的key-value
 */
public class AlipayConfig extends Config {
    private static final String TAG = "AlipayConfig";
    private ConfigService configService = null;
    private ArrayList<String> keys = new ArrayList<String>();
    private static final String CONFIG_KEY = "APMULTIMEDIA_ANDROID_ARTVC";

    private ConfigInterface listener = null;

    public AlipayConfig(){
        configService = ((ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName()));
        // Field initializers run before the constructor body, so configChangeListener is already
        // built here even though it is declared further down.
        configService.addConfigChangeListener(configChangeListener);
        keys.add(CONFIG_KEY);
    }

    private ConfigService.ConfigChangeListener configChangeListener = new ConfigService.ConfigChangeListener() {
        @Override
        public List<String> getKeys() {
            return keys;
        }

        @Override
        public void onConfigChange(String key, String newValue) {
            Log.I(TAG, "onConfigChange, key = " + key + ", value = " + newValue);
            // A change for any key other than CONFIG_KEY, or one that arrives before setListener
            // has been called, is logged and then dropped.
            if(keys.contains(key) && listener != null){
                listener.updateConfig(newValue);
            }
        }
    };

    private void getConfigs(){
        String value;
        value = configService.getConfig(CONFIG_KEY);
        Log.I(TAG, "getConfigs, key = " + CONFIG_KEY + ", value = " + value);
        listener.updateConfig(value);
    }

    @Override
    public void setListener(ConfigInterface listener) {
        this.listener = listener;
        getConfigs();
    }
}
