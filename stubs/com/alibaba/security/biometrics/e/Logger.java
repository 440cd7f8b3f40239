// Stand-in for the face-liveness SDK's log: lines go to the platform log.
package com.alibaba.security.biometrics.e;

import android.util.Log;

public final class Logger {
    private static final String TAG = "ALBiometrics";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
