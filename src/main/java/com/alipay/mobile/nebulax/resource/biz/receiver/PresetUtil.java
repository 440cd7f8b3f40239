/*
 * Imports preset app information into storage and looks up preset packages by app id through
 * RVResourcePresetProxy. The import runs only when the gateway URL equals one fixed value and the
 * client version differs from the one last recorded in NXResourceSharedPref.
 */
package com.alipay.mobile.nebulax.resource.biz.receiver;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alipay.mobile.nebulax.integration.internal.Utils;
import com.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;
import com.alipay.mobile.nebulax.resource.api.util.NXResourceSharedPref;
import com.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;
import com.alipay.mobile.nebulax.resource.storage.dbdao.AppStatusStorage;

import java.util.Map;

/**
 * nebulaX 预制包和预制信息处理实现类
 */
public class PresetUtil {

    private static final String LOG_TAG = "NebulaX.AriverRes:PresetUtil";

    //preset相关的存储 的key
    private static final String NX_KEY_LAST_HANDLE_PRESET_VERSION = "NX_KEY_LAST_HANDLE_PRESET_VERSION";

    // 仅在正式网关下，且客户端版本变化时需要重新处理
    private static boolean shouldHandlePresetData() {
        String gwUrl = RVProxy.get(NXResourceNetworkProxy.class).getGatewayUrl();
        // Any other gateway URL, including null, skips preset handling entirely.
        if (!"https://mobilegw.example/mgw.htm".equals(gwUrl)) {
            RVLogger.d(LOG_TAG, "not handle preset data for not gwUrl: " + gwUrl);
            return false;
        }
        // On the very first run the current version is stored and true is returned. Later, for
        // example, stored "10.1.0" with current "10.2.0" returns true, while equal strings return
        // false.
        String lastVersion = NXResourceSharedPref.getString(NX_KEY_LAST_HANDLE_PRESET_VERSION, null);
        String curVersion = Utils.getClientVersion();
        if (TextUtils.isEmpty(lastVersion)) {
            NXResourceSharedPref.setString(NX_KEY_LAST_HANDLE_PRESET_VERSION, curVersion);
            return true;
        }
        return !TextUtils.equals(lastVersion, curVersion);
    }

    public static void handlePresetData() {
        if (!shouldHandlePresetData()) {
            RVLogger.d(LOG_TAG, "this version already handled preset data!");
            return;
        }
        // The current version is recorded before the import, so later calls in the same client
        // version skip it even if the proxy returns no preset data.
        NXResourceSharedPref.setString(NX_KEY_LAST_HANDLE_PRESET_VERSION, Utils.getClientVersion());

        RVLogger.d(LOG_TAG, "handle preset data");
        RVResourcePresetProxy presetProxy = RVProxy.get(RVResourcePresetProxy.class);
        if (presetProxy != null) {
            Map<String, AppModel> presetAppInfo = presetProxy.getPresetAppInfos();
            if (presetAppInfo != null) {
                savePresetAppInfos(presetAppInfo);
            }
        }
    }

    /**
     * 获取本地包信息
     */
    @Nullable
    public static RVResourcePresetProxy.PresetPackage getPresetPackage(String appId) {
        Map<String, RVResourcePresetProxy.PresetPackage> packageMap = RVProxy.get(RVResourcePresetProxy.class).getPresetPackage();
        if (packageMap != null) {
            // Null when the proxy has no package map or has no entry for this app id.
            return packageMap.get(appId);
        }
        return null;
    }

    @Nullable
    public static String getPresetVersion(String appId) {
        // Same lookup as getPresetPackage, reduced to the version string. findInstalledVersion
        // uses it as a candidate that wins without an availability check.
        Map<String, RVResourcePresetProxy.PresetPackage> allPackage = RVProxy.get(RVResourcePresetProxy.class).getPresetPackage();
        if (allPackage != null) {
            RVResourcePresetProxy.PresetPackage result = allPackage.get(appId);
            if (result != null) {
                return result.getVersion();
            }
        }
        return null;
    }

    /**
     * 预制信息全部存到数据库
     */
    private static void savePresetAppInfos(Map<String, AppModel> presetInfos) {
        if (presetInfos == null) {
            return;
        }
        long start = System.currentTimeMillis();
        // 存入数据库
        AppInfoStorage.getInstance().saveAppInfoList(presetInfos.values(), true);
        for (String appId : presetInfos.keySet()) {
            AppStatusStorage.getInstance().refreshUpdateTime(appId, System.currentTimeMillis());
        }
        RVLogger.d(LOG_TAG, "handlePresetInfos cost " + (System.currentTimeMillis() - start));
    }

}
