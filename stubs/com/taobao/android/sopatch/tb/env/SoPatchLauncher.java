// Stand-in for the native-lib patching SDK's SoPatchLauncher (a hot-patch engine): no patch server or patch here, so its start-up steps only log.
package com.taobao.android.sopatch.tb.env;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class SoPatchLauncher {
    public void initPart1(Application application, Map<String, Object> appData) {
        Log.i("SoPatchLauncher", "initPart1: no native-library patch to apply");
    }

    public void initPart2() {
        Log.i("SoPatchLauncher", "initPart2: no patch configuration to fetch");
    }

    public void notifyFromUpdate(String from) {
        Log.i("SoPatchLauncher", "update notice from " + from + ": no patch to apply");
    }
}
