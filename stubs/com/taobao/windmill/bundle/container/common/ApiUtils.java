// Stand-in for the mini-app container's API table (com.taobao.windmill.bundle.container.common.ApiUtils): which modules are the
// container's own defaults (no licence check, no call log); no such table is known here, so none is.
package com.taobao.windmill.bundle.container.common;

public class ApiUtils {
    public static boolean isDefault(String module) {
        return false;
    }
}
