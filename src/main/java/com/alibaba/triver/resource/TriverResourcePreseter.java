/*
 * Loads the preset app info and preset package for app id "66666692" from the app's assets on
 * first use and serves them from two static maps. Both getters trigger loading first, so they can
 * be called in any order. The app info JSON is read at load time, but the package stream is opened
 * only when the PresetPackage asks its getter.
 */
package com.alibaba.triver.resource;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.triver.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TriverResourcePreseter implements RVResourcePresetProxy {
    /**
     * Static, so every instance shares one loaded set of presets.
     */
    private static Map<String, AppModel> presetAppInfos;
    private static Map<String, PresetPackage> presetPackages;

    @Override
    @Nullable
    public Map<String, AppModel> getPresetAppInfos() {
        loadPresets();
        return presetAppInfos;
    }

    @Nullable
    @Override
    public Map<String, PresetPackage> getPresetPackage() {
        loadPresets();
        return presetPackages;
    }

    private void loadPresets() {
        // After the first run both maps exist even if empty, so a missing app info asset is not
        // retried on later calls.
        if (presetAppInfos == null || presetPackages == null) {
            final Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();

            presetAppInfos = new HashMap<>();
            presetPackages = new HashMap<>();
            //embed app preset info
            AppModel embedAppModel = ResourceUtils.getAppModelFromAssets(context, "66666692.appinfo.json");
            if (embedAppModel != null) {
                presetAppInfos.put(embedAppModel.getAppId(), embedAppModel);

                //preset embed package
                if (presetPackages.get(embedAppModel.getAppId()) == null) {
                    // The getter opens a new stream from the ".amr" asset on each call and returns
                    // null after logging if the asset can't be read.
                    PresetPackage presetPackage = new PresetPackage(embedAppModel.getAppId(), embedAppModel.getAppVersion(), new InputStreamGetter() {
                        @Override
                        public InputStream onGetInputStream() {
                            InputStream inputStream = null;
                            try {
                                inputStream = ResourceUtils.getAppPackageFromAssets(context, "66666692.amr");
                            } catch (IOException e) {
                                RVLogger.e("AriverTriver:TriverResourcePreseter", "66666692 getAppPackageFromAssets error", e);
                            }
                            return inputStream;
                        }
                    });
                    // Keyed by the same app id as the info map, so the two maps line up by id.
                    presetPackages.put(embedAppModel.getAppId(), presetPackage);
                }
            }
        }
    }
}
