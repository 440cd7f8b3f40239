// Stand-in for the H5 container's permission-request callback.
package com.alipay.mobile.nebula.permission;

public interface H5PermissionCallback {
    void onRequestPermissionsResult(boolean granted);
}
