// Stand-in for the login SDK's install reporter (com.ali.user.mobile.app.common.init.SDKReport): no reporting here.
package com.ali.user.mobile.app.common.init;

public class SDKReport {
    private static final SDKReport INSTANCE = new SDKReport();

    public static SDKReport getInstance() {
        return INSTANCE;
    }

    public void reportAlipayInfo() {
    }
}
