// Stand-in for the mini-app container's prepare log: a stage of an app's prepare, its code and detail,
// as an app log entry for the host's log sink.
package com.alipay.mobile.nebulax.integration.internal;

import com.alibaba.ariver.kernel.common.log.AppLog;
import com.alibaba.ariver.kernel.common.log.AppLogger;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;

public final class PrepareLogUtils {
    private PrepareLogUtils() {
    }

    public static void uploadPrepareLog(PrepareContext context, String stage, String code, String desc) {
        AppLogger.log(new AppLog.Builder().setState("prepare " + stage).setAppId(context.getAppId())
                .setDesc("code=" + code + " " + desc + " " + context.getSceneParams()).build());
    }
}
