/*
 * Starts so-patch in two phases, both gated by the NEED_SO_PATCH switch. initPart1 stores the
 * application in Global and loads NEED_SO_PATCH from the AdaLace preferences into Switcher, using
 * "true" when nothing was saved yet. It then runs the first phase of the shared SoPatchLauncher if
 * the switch is on. initPart2 registers for orange updates and then runs the second phase.
 * notifyFromUpdate forwards a non-empty source under the same switch.
 */
package com.taobao.android.sopatch.tb.env;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.android.sopatch.common.Global;
import com.taobao.android.sopatch.common.Switcher;
import com.taobao.android.sopatch.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class TBSoPatchLauncher {
    public static final SoPatchLauncher soPatchLauncher = new SoPatchLauncher();

    public static void initPart1(Application application, Map<String, Object> appData) {
        long start = SystemClock.uptimeMillis();
        // The orange listener later opens the same preferences through Global's context, so the
        // context must be set here first.
        Global.instance().setContext(application);
        Map<String, String> properties = new HashMap<>();
        SharedPreferences sharedPreferences = application.getSharedPreferences("AdaLace",
                Context.MODE_PRIVATE);
        try {
            String value = sharedPreferences.getString("NEED_SO_PATCH", "true");
            Logger.e("needSoPatch", value);
            properties.put("NEED_SO_PATCH", value);
            // If reading or updating throws, the error is only printed and Switcher keeps whatever
            // value it already had, so the check below falls back to its false default when no
            // value was set.
            Switcher.update(properties);
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
        if (Switcher.value("NEED_SO_PATCH", false)) {
            soPatchLauncher.initPart1(application, appData);
        }
        long cost = SystemClock.uptimeMillis() - start;
        // The cost covers the preferences read and, when enabled, the first launcher phase.
        Logger.e("SoLoader", "init duration", cost);
    }

    public static void initPart2() {
        SoPatchOrangeLauncher soPatchOrangeLauncher = new SoPatchOrangeLauncher();
        soPatchOrangeLauncher.init();
        if (Switcher.value("NEED_SO_PATCH", false)) {
            soPatchLauncher.initPart2();
        }
    }

    public static void notifyFromUpdate(String from) {
        if (Switcher.value("NEED_SO_PATCH", false) && !TextUtils.isEmpty(from)) {
            soPatchLauncher.notifyFromUpdate(from);
        }
    }
}
