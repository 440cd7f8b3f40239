// Stand-in for the mini-app kernel's permission extension point: whether an app's permission checks are skipped.
package com.alibaba.ariver.permission.api.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface IgnorePermissionPoint extends Extension {
    boolean ignoreAppPermission(String appId);
}
