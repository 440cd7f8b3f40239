// Stand-in for the face-liveness engine's face processor. There is no camera or liveness engine on this host, so no
// check runs: the caller's callback is told the check could not be done (NOT_AVAILABLE, no result data), and false
// is returned.
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;

public class FaceProcessor extends AuthProcessor {
    /** This stand-in's error code: no face engine on this host. */
    public static final int NOT_AVAILABLE = -1;

    @Override
    public boolean process(AuthContext context) {
        AuthContext.AuthCallback callback = context.getAuthCallback();
        if (callback != null) {
            callback.onError(context, NOT_AVAILABLE, new Bundle());
        }
        return false;
    }
}
