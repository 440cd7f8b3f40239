// Stand-in for the analytics SDK's upload host manager: the upload address is on the network SDK stand-in's server
// (setting anet.base, default http://localhost).
package com.alibaba.analytics.core.sync;

public class HttpsHostPortMgr {
    private static final HttpsHostPortMgr INSTANCE = new HttpsHostPortMgr();

    public static HttpsHostPortMgr getInstance() {
        return INSTANCE;
    }

    public String getHttpsUrl() {
        return System.getProperty("anet.base", "http://localhost") + "/upload";
    }
}
