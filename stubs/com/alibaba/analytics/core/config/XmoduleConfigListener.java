// Stand-in for the analytics SDK's security-module switch: no remote config turns it on here.
package com.alibaba.analytics.core.config;

public class XmoduleConfigListener {
    public static boolean isEnable() {
        return false;
    }
}
