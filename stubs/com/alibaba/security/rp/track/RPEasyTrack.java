// Stand-in for the real-person SDK's event tracker: a plain stand-in that writes a page's events to the log and sends nothing.
package com.alibaba.security.rp.track;

import android.util.Log;

import java.util.Map;

public final class RPEasyTrack {
    private static volatile String verifyToken;

    private RPEasyTrack() {
    }

    /** The verification the later events belong to; it goes into each logged line. */
    public static void setVerifyToken(String token) {
        verifyToken = token;
    }

    public static void h5Trace(String pageName, String eventId, Map<String, String> params) {
        Log.d("RPEasyTrack", "[" + verifyToken + "] " + pageName + "/" + eventId + " " + params);
    }

    /** An SDK event (an exception kind, where and what), logged only. */
    public static void sdkTrace(String eventType, String where, String message, String code, String extra1, String extra2) {
        Log.d("RPEasyTrack", "[" + verifyToken + "] " + eventType + "/" + where + " " + message + " " + code);
    }

    /** The liveness check's record, logged only. */
    public static void livenessTrace(Map<String, Object> record) {
        Log.d("RPEasyTrack", "[" + verifyToken + "] liveness " + record);
    }
}
