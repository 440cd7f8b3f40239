// Stand-in for the face-liveness SDK's params helper base: the check's settings as a Bundle, built as they stand and
// filled from a caller's Bundle.
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.auth.params.IAuthParamsHelper;

public abstract class RpcClientBridge implements IAuthParamsHelper {
    protected Bundle params = new Bundle();

    public Bundle getParams() {
        return params;
    }

    @Override
    public Bundle buildParams() {
        return params;
    }

    @Override
    public void clear() {
        params.clear();
    }

    @Override
    public void explainParams(Bundle data) {
        if (data != null) {
            params.putAll(data);
        }
    }
}
