// Stand-in for the dynamic-domain SDK (com.alibaba.dynamic.DynamicSdk), which redirects page hosts by a server list:
// no list is loaded here, so it is not working and redirects nothing.
package com.alibaba.dynamic;

public class DynamicSdk {
    private static final DynamicSdk INSTANCE = new DynamicSdk();

    public static DynamicSdk getInstance() {
        return INSTANCE;
    }

    public boolean isSdkWork() {
        return false;
    }

    public String redirectUrl(String prefix) {
        return prefix;
    }

    public void redirectUrlFailed(String prefix) {
    }
}
