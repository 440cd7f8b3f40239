// Stand-in for the face-liveness SDK's error reporter: a recorded error goes to the platform log; nothing is sent.
package com.alibaba.security.biometrics.face.auth.model;

import android.os.Bundle;
import android.util.Log;

public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter i() {
        return INSTANCE;
    }

    public static String getStack(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public void record(String code, Bundle data) {
        Log.e("ALBiometrics", code + " " + data);
    }
}
