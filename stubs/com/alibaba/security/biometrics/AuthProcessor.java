// Stand-in for the face-liveness SDK's older processor base, a link of the same chain as build.AuthProcessor: a
// processor whose params check passes handles the check itself, any other passes it on.
package com.alibaba.security.biometrics;

public abstract class AuthProcessor extends com.alibaba.security.biometrics.build.AuthProcessor {
    protected AuthContext authContext;
    /** The kind of check this processor handles. */
    protected AuthContext.AuthType authType;

    public AuthContext getAuthContext() {
        return authContext;
    }

    protected boolean checkParams(AuthContext context) {
        return true;
    }

    /** Handles the check: by default, runs the detection on the check's params. */
    protected boolean doProcess(AuthContext context) {
        return startDetect(context);
    }

    /** Runs a detection on the check's params; a processor without one handles nothing. */
    protected boolean startDetect(AuthContext context) {
        return false;
    }

    @Override
    public boolean process(AuthContext context) {
        authContext = context;
        return checkParams(context) ? doProcess(context) : super.process(context);
    }
}
