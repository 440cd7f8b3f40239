// Stand-in for the lite-process record of mini-app starts: this build runs everything in the main process, so
// there is no lite process to record a start for.
package com.alipay.mobile.liteprocess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;

public final class LiteNebulaXCompat {
    private LiteNebulaXCompat() {
    }

    public static void recordAppStart(String appId, Bundle startParams, Intent startIntent) {
    }

    public static void initInLite(Activity activity, App app, Intent intent) {
    }

    public static void onUserLeaveHint() {
    }

    public static void onAppRestart(Intent intent) {
    }

    /** The lite process an app is to be started in at step 3 (0: none, start it in the main process). */
    public static int needStartAppInLite(android.os.Bundle startParams, android.os.Bundle sceneParams) {
        return 0;
    }

    /** A lite process ready to take an app: none runs here. */
    public static LiteProcess takeReadyProcess() {
        return null;
    }

    /** The start's record handed to the lite process: the app, the process and the start token. */
    public static android.os.Bundle handleStartApp(String appId, int lpid, long startToken) {
        android.os.Bundle extra = new android.os.Bundle();
        extra.putString("appId", appId);
        extra.putInt("lpid", lpid);
        extra.putLong("startToken", startToken);
        return extra;
    }

    public static void registerClientChannel(long startToken, LiteProcess liteProcess) {
    }

    /** Asks the lite process to open the screen; there is none to ask, so the caller opens it. */
    public static boolean startNebulaActivityInMain(LiteProcess liteProcess, com.alipay.mobile.framework.app.MicroApplication app, Intent intent) {
        return false;
    }
}
