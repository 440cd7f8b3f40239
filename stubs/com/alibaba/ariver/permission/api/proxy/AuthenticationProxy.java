// Stand-in for the mini-app permission layer's store of a user's per-app scope switches.
package com.alibaba.ariver.permission.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface AuthenticationProxy extends Proxiable {
    void setPermissionState(String userId, String appId, String scope, boolean granted);
}
