// Stand-in for the face-liveness SDK's event tracker: events go to the platform log; nothing is sent, so there is
// nothing to reset, and the session it is told of is only kept.
package com.alibaba.security.biometrics.build;

import android.os.Bundle;
import android.util.Log;

public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String eventId, Bundle data) {
        Log.d("ALBiometrics", "event " + eventId + " " + data);
    }

    public void trackException(Throwable t) {
        Log.e("ALBiometrics", "exception", t);
    }

    private BiometricManager biometricManager;

    public static void reset() {
    }

    public void setBiometricManager(BiometricManager manager) {
        biometricManager = manager;
    }

    private final Bundle extras = new Bundle();

    /** The values sent along with the check's events (such as the media volume). */
    public Bundle getExtras() {
        return extras;
    }

    public void reportException(Throwable t) {
        trackException(t);
    }

    public void track(String eventId, Bundle data) {
        trackEvent(eventId, data);
    }
}
