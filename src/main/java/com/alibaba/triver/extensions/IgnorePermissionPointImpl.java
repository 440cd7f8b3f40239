package com.alibaba.triver.extensions;

import com.alibaba.ariver.permission.api.extension.IgnorePermissionPoint;

/**
 * The kit's answer to whether an app's permission checks are skipped: they never are.
 */
public class IgnorePermissionPointImpl implements IgnorePermissionPoint {
    @Override
    public boolean ignoreAppPermission(String appId) {
        return false;
    }
}
