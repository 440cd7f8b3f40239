// Stand-in for the face-liveness SDK's session manager of the liveness screen: it keeps when the screen's session
// started (no session is sent anywhere here).
package com.alibaba.security.biometrics.build;

public final class SessionManager2 {
    private static final SessionManager2 INSTANCE = new SessionManager2();
    private long startTime;

    public static SessionManager2 getInstance() {
        return INSTANCE;
    }

    public void onStart() {
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }
}
