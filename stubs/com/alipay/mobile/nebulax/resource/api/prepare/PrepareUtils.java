// Stand-in for the mini-app container's prepare rules: an app with no model must be fetched before it
// starts; a stored model last updated longer ago than the resource config's "updateReqRate" seconds is
// tried again before the start, and one older than "asyncReqRate" seconds is refreshed after it (no rate
// set asks for nothing). An offline app's notice is only logged (no offline page here).
package com.alipay.mobile.nebulax.resource.api.prepare;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alipay.mobile.nebulax.resource.api.NXResourceConfigProxy;

public final class PrepareUtils {
    private PrepareUtils() {
    }

    public static void showOfflinePackage(String appId, Bundle startParams) {
        RVLogger.w("PrepareUtils", "app " + appId + " is offline and is not started");
    }

    public static boolean isNeedForceUpdate(AppModel appModel) {
        return appModel == null;
    }

    public static boolean isOutOfReqRate(Bundle startParams, AppModel appModel) {
        return appModel != null && outOfRate(appModel.getAppId(), "updateReqRate");
    }

    public static boolean isNeedAsyncUpdate(String appId) {
        return outOfRate(appId, "asyncReqRate");
    }

    private static boolean outOfRate(String appId, String rateKey) {
        NXResourceConfigProxy config = RVProxy.get(NXResourceConfigProxy.class);
        RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
        String rate = config == null ? null : config.getConfig(rateKey, null);
        if (appInfoManager == null || TextUtils.isEmpty(rate)) {
            return false;
        }
        try {
            return System.currentTimeMillis() - appInfoManager.getLastUpdateTime(appId) > Long.parseLong(rate.trim()) * 1000;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
