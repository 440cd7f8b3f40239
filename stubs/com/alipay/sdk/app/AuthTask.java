// Stand-in for the payment SDK's AuthTask: there is no payment client here, so every authorisation ends cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Answers every authorisation with the cancelled status "6001" and no auth code. */
public class AuthTask {

    /** The status an authorisation ends with when the user leaves it. */
    public static final String STATUS_CANCELLED = "6001";

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs the authorisation of {@code authInfo}; answers the keys resultStatus, memo and result. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", STATUS_CANCELLED);
        answer.put("memo", "cancelled");
        answer.put("result", "");
        return answer;
    }
}
