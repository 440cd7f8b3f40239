// Stand-in for the mini-app container's start-parameter control: the launch params an app's info names
// are written into its start parameters (at high trust, the only level here, over the ones it was started with).
package com.alipay.mobile.nebulax.resource.api.permission;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

public final class StartParamsControlUtils {
    private StartParamsControlUtils() {
    }

    public enum PermissionTrustLevel {
        trust_high
    }

    public static void checkStartParamsJson(JSONObject params, Bundle startParams, String appId, String url,
                                            PermissionTrustLevel level, String appType) {
        if (params != null && startParams != null) {
            startParams.putAll(JSONUtils.toBundle(params));
        }
    }

    public static void loggerParams(String from, JSONObject params) {
        RVLogger.d("StartParamsControlUtils", from + " launch params: " + params);
    }
}
