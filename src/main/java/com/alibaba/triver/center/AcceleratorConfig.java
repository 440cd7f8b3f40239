/*
 * Holds serializable accelerator settings, looked up by app id. Entries come either from a scan of
 * the important list or from a key lookup in the load-time map. Both lookups return null for an
 * empty id or a missing collection. Two time limits keep their defaults until set.
 */
package com.alibaba.triver.center;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 配置数据
 */
public class AcceleratorConfig implements Serializable{
    public List<ConfigItem> important;
    public Map<String,LoadTime> loadTimeMap;
    /**
     * Defaults to 1000*60*60*24 = 86,400,000, a day in milliseconds; maxAsyncTime defaults to
     * 1000*60*60 = 3,600,000, an hour.
     */
    public long maxSyncTime = 1000 * 60 * 60 * 24;
    public long maxAsyncTime = 1000 * 60 * 60;

    public ConfigItem getImportantConfig(String appId){
        if(TextUtils.isEmpty(appId)){
            return null;
        }
        if(important != null){
            // A linear scan that skips null entries; the first item whose appId matches wins, so a
            // later duplicate is never returned.
            for(ConfigItem item: important){
                if(item != null && appId.equals(item.appId)){
                    return item;
                }
            }
        }
        return null;
    }
    public LoadTime getLoadTimeConfig(String appId){
        if(TextUtils.isEmpty(appId)){
            return null;
        }
        if(loadTimeMap != null){
            return loadTimeMap.get(appId);
        }
        return null;
    }
    public long getMaxSyncTime() {
        return maxSyncTime;
    }

    public long getMaxAsyncTime() {
        return maxAsyncTime;
    }


    public static class ConfigItem implements Serializable{
        public String appId;
        public String strategy;
        public long timeStamp;
        public boolean expired = true;
    }

    public static class LoadTime implements Serializable{
        public String strategy;
        public long maxSyncSeconds;
        public long maxAsyncSeconds;
    }
}
