// Stand-in for the face-liveness SDK's older processor base, a link of the same chain as build.AuthProcessor: a
// processor whose params check passes handles the check itself, any other passes it on.
package com.alibaba.security.biometrics;

public abstract class AuthProcessor extends com.alibaba.security.biometrics.build.AuthProcessor {
    protected AuthContext authContext;

    public AuthContext getAuthContext() {
        return authContext;
    }

    protected boolean checkParams(AuthContext context) {
        return true;
    }

    protected abstract boolean doProcess(AuthContext context);

    @Override
    public boolean process(AuthContext context) {
        authContext = context;
        return checkParams(context) ? doProcess(context) : super.process(context);
    }
}
