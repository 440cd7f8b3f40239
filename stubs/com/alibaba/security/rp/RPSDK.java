// Stand-in for the real-person verification SDK (com.alibaba.security.rp.RPSDK): start-up with its environment; no face check runs here.
package com.alibaba.security.rp;

import android.content.Context;

public class RPSDK {
    public enum RPSDKEnv {
        RPSDKEnv_ONLINE, RPSDKEnv_PRE, RPSDKEnv_DAILY
    }

    private static volatile RPSDKEnv env;
    private static volatile Context context;

    public static void initialize(RPSDKEnv sdkEnv, Context ctx) {
        env = sdkEnv;
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The outcome of a verification as its last page reports it. */
    public enum AUDIT {
        AUDIT_NOT, AUDIT_IN_AUDIT, AUDIT_PASS, AUDIT_FAIL, AUDIT_EXCEPTION
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit);
    }

    private static volatile RPCompletedListener completedListener;

    public static RPCompletedListener getRPCompletedListener() {
        return completedListener;
    }

    public static void setRPCompletedListener(RPCompletedListener listener) {
        completedListener = listener;
    }
}
