// Stand-in for the login SDK's long-lived tracking scene (com.ali.user.mobile.log.LongLifeCycleUserTrack): the scene a
// flow set, and events sent to the log.
package com.ali.user.mobile.log;

import android.util.Log;

public class LongLifeCycleUserTrack {
    private static volatile String resultScene;

    public static String getResultScene() {
        return resultScene;
    }

    public static void setResultScene(String scene) {
        resultScene = scene;
    }

    public static void sendUT(String event) {
        Log.d("LongLifeCycleUserTrack", event);
    }
}
