// Stand-in for the face-liveness SDK's dispatcher of a screen's reported events to the running check; no check runs
// here, so an event is only logged.
package com.alibaba.security.biometrics.build;

import android.util.Log;

public final class ActionDispatcher {
    public static void dispatch(int eventType, int eventCode) {
        Log.d("ALBiometrics", "event " + eventType + "/" + eventCode);
    }
}
