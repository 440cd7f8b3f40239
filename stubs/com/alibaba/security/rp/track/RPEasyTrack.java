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
}
