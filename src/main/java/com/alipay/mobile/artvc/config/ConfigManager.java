/*
 * Holds background and common media settings parsed from JSON pushed by a Config source. setConfig
 * stores the source and registers this singleton as its listener, after which the source delivers
 * JSON through updateConfig. updateConfig overwrites the general background settings and common
 * settings in place and rebuilds the per-business map. getConfig then picks a per-business entry
 * by bizName and subBiz, or falls back to the general settings. All state lives in the one
 * instance returned by getInstance.
 */
package com.alipay.mobile.artvc.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvc.log.Log;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager implements ConfigInterface {

    private static ConfigManager instance;
    private static final Object mutex = new Object();

    private Config config;

    public static class BackgroundConfig {
        /**
         * Only this flag defaults to true, yet a parsed section without "stopVideoSendInBg" yields
         * false, so camera sending stops in background only until a generalBackgroundConfig
         * section arrives.
         */
        public boolean stopCameraSendInBackground = true;
        public boolean stopAudioSendInBackground = false;
        public boolean stopVideoPlayInBackground = false;
        public boolean stopAudioPlayInBackground = false;
    }

    public static class CommonConfig {
        public boolean alipayAudioCapturer = false;
        public boolean alipayVideoCapturer = false;
        public boolean alipayWssChannel = false;
        public boolean lowBandwidthStopVideo = false;
        /**
         * 100 * 1024 = 102400, the same value as LOW_BANDWIDTH_THRESHOLD, which updateConfig uses
         * when the threshold key is absent.
         */
        public int lowBandwidthThreshold = 100 * 1024;
    }

    /**
     * Fallback returned by getConfig when no business entry matches; updateConfig mutates this
     * object in place, so references handed out earlier see later updates.
     */
    private BackgroundConfig generalConfig = new BackgroundConfig();
    /**
     * Entries are replaced by new BackgroundConfig objects on each update, so a per-business
     * reference obtained earlier keeps its old values.
     */
    private Map<ConfigIndex, BackgroundConfig> configs = new HashMap<ConfigIndex, BackgroundConfig>();
    private CommonConfig commonConfig = new CommonConfig();

    /**
     * Defines no equals or hashCode, so map keys compare by identity; duplicate business pairs in
     * one update are all stored, and lookups must scan the keys.
     */
    private class ConfigIndex {
        public String bizName;
        public String subBiz;
    }

    private String config2String() {
        String generalInfo = "generalConfig: stopVideoSendInBg = " + generalConfig.stopCameraSendInBackground + ", stopAudioSendInBg = " + generalConfig.stopAudioSendInBackground
                + ", stopVideoRecvInBg = " + generalConfig.stopVideoPlayInBackground + ", stopAudioRecvInBg = " + generalConfig.stopAudioPlayInBackground;
        BackgroundConfig config = generalConfig;
        // Stays null when the map is empty, so the summary then contains the text "null" on its
        // own line.
        String bizInfo = null;
        for (ConfigIndex index : configs.keySet()) {
            config = configs.get(index);
            bizInfo = (bizInfo == null ? "" : bizInfo) + index.bizName + ", " + index.subBiz + ", stopVideoSendInBg = " + config.stopCameraSendInBackground + ", stopAudioSendInBg = " + config.stopAudioSendInBackground
                    + ", stopVideoRecvInBg = " + config.stopVideoPlayInBackground + ", stopAudioRecvInBg = " + config.stopAudioPlayInBackground + "\n";
        }

        String commonConfigInfo = "commonConfig, alipayAudioCapturer = " + commonConfig.alipayAudioCapturer + ", alipayVideoCapturer = " + commonConfig.alipayVideoCapturer
                + ", alipayWssChannel = " + commonConfig.alipayWssChannel + ", lowBandwidthStopVideo = " + commonConfig.lowBandwidthStopVideo  + ", lowBandwidthThreshold = " + commonConfig.lowBandwidthThreshold;
        return generalInfo + "\n" + bizInfo + "\n" + commonConfigInfo;
    }

    private ConfigManager() {

    }

    /**
     * Lazily creates the singleton under the mutex lock; later calls return the same object.
     */
    public static ConfigManager getInstance() {
        synchronized (mutex) {
            if (instance == null) {
                instance = new ConfigManager();
            }
        }
        return instance;
    }

    /**
     * 设置配置来源, 并将自身注册为其监听者.
     * @param config 配置来源.
     */
    public synchronized void setConfig(Config config) {
        // Assigned before registering, so a source that calls back inside setListener already
        // finds the field set.
        this.config = config;
        this.config.setListener(this);
    }

    @Override
    public void updateConfig(String configStr) {
        try {
            /**
             * 添加的JSON配置例子如下：
             * {
             *   "generalBackgroundConfig": {
             *       "stopVideoSendInBg": 1,
             *       "stopAudioSendInBg": 0,
             *       "stopVideoRecvInBg": 0,
             *       "stopAudioRecvInBg": 0
             *   },
             *   "bizConfigs": [
             *       {
             *           "bizName": "alipay_kb",
             *           "subBiz": "SSL_CALL",
             *           "stopVideoSendInBg": 0,
             *           "stopAudioSendInBg": 0,
             *           "stopVideoRecvInBg": 0,
             *           "stopAudioRecvInBg": 0
             *       },
             *       {
             *           "bizName": "alipay_rpc",
             *           "subBiz": "FACE_DETECTION",
             *           "stopVideoSendInBg": 1,
             *           "stopAudioSendInBg": 0,
             *           "stopVideoRecvInBg": 0,
             *           "stopAudioRecvInBg": 0
             *       }
             *   ],
             *   "commonConfig":{
             *   "alipayAudioCapturer": 1,
             *   "alipayVideoCapturer": 1,
             *   "alipayWssChannel": 1,
             *   "lowBandwidthStopVideo": 1,
             *   "lowBandwidthStopVideoThreshold": 102400
             *  }
             * }
             */
            JSONObject configObject = JSON.parseObject(configStr);

            JSONObject generalBackgroundObject = configObject.getJSONObject("generalBackgroundConfig");
            if (generalBackgroundObject != null) {
                // Only an exact 1 means true; 0, 2 or a missing key all become false through the
                // default 0.
                generalConfig.stopCameraSendInBackground = getJsonValue(generalBackgroundObject, "stopVideoSendInBg", Integer.class, 0) == 1;
                generalConfig.stopAudioSendInBackground = getJsonValue(generalBackgroundObject, "stopAudioSendInBg", Integer.class, 0) == 1;
                generalConfig.stopVideoPlayInBackground = getJsonValue(generalBackgroundObject, "stopVideoRecvInBg", Integer.class, 0) == 1;
                generalConfig.stopAudioPlayInBackground = getJsonValue(generalBackgroundObject, "stopAudioRecvInBg", Integer.class, 0) == 1;
            }

            JSONArray bizsArray = configObject.getJSONArray("bizConfigs");
            if (bizsArray != null) {
                // Any bizConfigs array, even an empty one, discards every earlier business entry,
                // while a missing array keeps them.
                configs.clear();
                for (int i = 0; i < bizsArray.size(); i++) {
                    JSONObject bizConfig = bizsArray.getJSONObject(i);
                    // A missing bizName or subBiz is stored as null in the key.
                    ConfigIndex index = new ConfigIndex();
                    index.bizName = bizConfig.getString("bizName");
                    index.subBiz = bizConfig.getString("subBiz");

                    BackgroundConfig parsedConfig = new BackgroundConfig();
                    parsedConfig.stopCameraSendInBackground = getJsonValue(bizConfig, "stopVideoSendInBg", Integer.class, 0) == 1;
                    parsedConfig.stopAudioSendInBackground = getJsonValue(bizConfig, "stopAudioSendInBg", Integer.class, 0) == 1;
                    parsedConfig.stopVideoPlayInBackground = getJsonValue(bizConfig, "stopVideoRecvInBg", Integer.class, 0) == 1;
                    parsedConfig.stopAudioPlayInBackground = getJsonValue(bizConfig, "stopAudioRecvInBg", Integer.class, 0) == 1;
                    configs.put(index, parsedConfig);
                }
            }

            JSONObject commonJsonObject = configObject.getJSONObject("commonConfig");
            if (commonJsonObject != null) {
                commonConfig.alipayAudioCapturer = getJsonValue(commonJsonObject, "alipayAudioCapturer", Integer.class, 0) == 1;
                commonConfig.alipayVideoCapturer = getJsonValue(commonJsonObject, "alipayVideoCapturer", Integer.class, 0) == 1;
                commonConfig.alipayWssChannel = getJsonValue(commonJsonObject, "alipayWssChannel", Integer.class, 0) == 1;
                commonConfig.lowBandwidthStopVideo = getJsonValue(commonJsonObject, "lowBandwidthStopVideo", Integer.class, 0) == 1;
                // The JSON key is "lowBandwidthStopVideoThreshold", not the field name; it falls
                // back to 102400 when absent.
                commonConfig.lowBandwidthThreshold = getJsonValue(commonJsonObject, "lowBandwidthStopVideoThreshold", Integer.class, LOW_BANDWIDTH_THRESHOLD);
            }
        } catch (Throwable e) {
            // Sections already applied before the failure keep their new values; the rest keep
            // their previous ones.
            Log.E(TAG, "updateConfig failed, configs = " + configStr + ", reason = " + e.getMessage());
        }
        // Runs after success and failure alike, logging the input and the resulting state.
        Log.I(TAG, "updateConfig, config = " + configStr + "\n after parse, " + config2String());
    }

    /**
     * 读取Config内容， 支持基本的数据类型.
     * @param jsonObject json对象
     * @param name 配置名字
     * @param type 数据类型, 同时指定defaultValue的数据类型.
     * @param defaultValue 当没有配置时的默认返回内容
     * @return 返回配置值.
     */
    private <T> T getJsonValue(JSONObject jsonObject, String name, Class<T> type, Object defaultValue) {
        // Returns the stored value, or defaultValue when the key is missing, the read throws, or
        // the type is not String, Boolean or Integer; the casts are unchecked, so defaultValue
        // must match type.
        T ret = null;
        try {
            if (type == String.class) {
                ret = (T) jsonObject.getString(name);
            } else if (type == Boolean.class) {
                ret = (T) jsonObject.getBoolean(name);
            } else if (type == Integer.class){
                ret = (T) jsonObject.getInteger(name);
            } else {
                // Not support type!
                ret = null;
            }
        } catch (Exception e) {
            Log.E(TAG, "get intent value from " + name + " failed, " + e.getMessage());
        }
        if (ret == null) {
            ret = (T) defaultValue;
        }
        return ret;
    }

    public BackgroundConfig getConfig(String bizName, String subBiz) {
        BackgroundConfig tempConfig = generalConfig;
        for (ConfigIndex index : configs.keySet()) {
            // Takes the first key whose two strings both match, in HashMap iteration order; a null
            // bizName argument never matches and yields generalConfig.
            if (index.bizName.equals(bizName) && index.subBiz.equals(subBiz)) {
                tempConfig = configs.get(index);
                break;
            }
        }
        return tempConfig;
    }

    public CommonConfig getCommonConfig() {
        // Returns the live object that updateConfig mutates in place, not a copy.
        return commonConfig;
    }

    private static final String TAG = "AlipayConfig";
    private static final int LOW_BANDWIDTH_THRESHOLD = 100 * 1024;
}
