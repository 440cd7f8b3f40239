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
}
