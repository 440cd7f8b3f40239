// Stand-in for the container's H5 micro app: the framework makes it to start an H5 app, and from then on container
// screens in the main process are starts, not restores. A start's record is bound to the app it opens in.
package com.alipay.mobile.nebulax.integration.mpaas.main;

import android.os.Bundle;

import com.alipay.mobile.framework.app.MicroApplication;

public class H5ApplicationDelegate extends MicroApplication {
    public static volatile boolean sHasStarted;

    @Override
    public void create(Bundle params) {
        super.create(params);
        sHasStarted = true;
    }

    private static final java.util.Map<Long, MicroApplication> BY_START_TOKEN = new java.util.concurrent.ConcurrentHashMap<>();

    /** The app a start token's record is bound to (setAppRecord), or null. */
    public static MicroApplication getApplication(long startToken) {
        return BY_START_TOKEN.get(startToken);
    }

    public static void setAppRecord(MicroApplication app, com.alibaba.ariver.integration.ipc.server.RVAppRecord appRecord) {
        BY_START_TOKEN.put(appRecord.getStartToken(), app);
    }

    public static void recordStartOrRestart(com.alibaba.ariver.integration.ipc.server.RVAppRecord appRecord, String type) {
        com.alibaba.ariver.kernel.common.utils.RVLogger.d("H5ApplicationDelegate", type + " " + appRecord.getAppId() + " " + appRecord.getStartToken());
    }
}
