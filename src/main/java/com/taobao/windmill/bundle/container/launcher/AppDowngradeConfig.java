/*
 * Reads the group_windmill_downgrade remote config once, at construction, into two maps.
 * appCodeNavConfig maps an app code to a downgrade URL. appCodeModifyConfig maps an app id to
 * overrides for its AppCodeModel. needNav and needModify report whether each map was parsed and
 * non-empty, and findDowngradeUrl and modifyAppCode look up entries in them.
 */
package com.taobao.windmill.bundle.container.launcher;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.utils.FeatureConfig;
import com.taobao.windmill.service.IWMLRemoteConfigService;

import java.io.Serializable;
import java.util.Map;

public class AppDowngradeConfig implements Serializable {
    private boolean nav = false;
    private boolean modify = false;
    private Map<String,String> mNavConfig;
    private Map<String,Map<String,String>> mModifyConfig;


    public AppDowngradeConfig(){
        // An exception in either parse skips the flag updates below, so both flags stay false even
        // if mNavConfig was already filled.
        try {
            IWMLRemoteConfigService configCenterService = BundleServiceLocator.getInstance().getService(IWMLRemoteConfigService.class);
            if (configCenterService != null) {
                Map<String, String> windmillDowngrade = configCenterService.getConfigsByGroup("group_windmill_downgrade");
                // A missing or empty group leaves both maps null and both flags false.
                if (windmillDowngrade == null || windmillDowngrade.isEmpty()) {
                    return;
                }

                String appCodeNavConfig = windmillDowngrade.get("appCodeNavConfig");
                if(!TextUtils.isEmpty(appCodeNavConfig)){
                    mNavConfig = JSON.parseObject(appCodeNavConfig, new TypeReference<Map<String,String>>(){});
                }

                String appCodeModifyConfig = windmillDowngrade.get("appCodeModifyConfig");
                if(!TextUtils.isEmpty(appCodeModifyConfig)){
                    mModifyConfig = JSON.parseObject(appCodeModifyConfig, new TypeReference<Map<String,Map<String,String>>>(){});
                }

                // Flags are set only after both parses, so an empty JSON object leaves its flag
                // false.
                if(mNavConfig != null && !mNavConfig.isEmpty()){
                    this.nav = true;
                }
                if(mModifyConfig != null && !mModifyConfig.isEmpty()){
                    this.modify = true;
                }
            }
        }catch (Exception e){
            Log.e("windmill","AppDowngradeConfig init error",e);
        }
    }

    public boolean needNav(){
        return this.nav;
    }
    public boolean needModify(){
        return this.modify;
    }

    /**
     * Returns null for an empty code, an absent map or an unknown code.
     */
    public String findDowngradeUrl(String appCode) {
        if(!TextUtils.isEmpty(appCode) && mNavConfig != null) {
            return mNavConfig.get(appCode);
        }
        return null;
    }

    /**
     * Mutates and returns the same model when a rule applied, and returns null when nothing
     * changed.
     */
    public AppCodeModel modifyAppCode(AppCodeModel appCodeModel) {
        // A closeZcache feature switch for the app takes priority over the modify map and forces
        // online mode.
        if(appCodeModel != null && !TextUtils.isEmpty(appCodeModel.getAppId()) && FeatureConfig.closeZcache(appCodeModel.getAppId())) {
            appCodeModel.runMode = RunMode.ONLINE;
            return appCodeModel;
        }else if(appCodeModel != null && !TextUtils.isEmpty(appCodeModel.getAppId()) && mModifyConfig != null) {
            Map<String, String> modifyConfig = mModifyConfig.get(appCodeModel.getAppId());
            if(modifyConfig != null){
                // Only models that already carry a zCacheKey are changed, and only when the
                // override entry is non-empty.
                if(!TextUtils.isEmpty(appCodeModel.getZCacheKey()) && !TextUtils.isEmpty(modifyConfig.get("zCacheKey"))){
                    // The literal string null means run online instead of swapping keys. For
                    // example, an entry app1 with zCacheKey null makes app1 run ONLINE, while any
                    // other value replaces the model's key.
                    if("null".equals(modifyConfig.get("zCacheKey"))){
                        appCodeModel.runMode = RunMode.ONLINE;
                        return appCodeModel;
                    }else {
                        appCodeModel.setZCacheKey(modifyConfig.get("zCacheKey"));
                        return appCodeModel;
                    }
                }
            }
        }
        return null;
    }


}
