// Stand-in for the config-switch SDK's version check (com.taobao.wswitch.util.VersionUtil): no expiry rule is known here, so
// a stored group's version is current.
package com.taobao.wswitch.util;

import com.taobao.wswitch.model.ValidConfig;

public class VersionUtil {
    public static boolean isCurVersionMiss(ValidConfig config) {
        return false;
    }
}
