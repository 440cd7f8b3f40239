// Stand-in for the H5 container's resource helper: a local id as an address the page can load
// (no container serves it here).
package com.alipay.mobile.nebula.resourcehandler;

public final class H5ResourceHandlerUtil {
    public static final String LOCAL_SCHEME = "localres://";

    private H5ResourceHandlerUtil() {
    }

    public static String localIdToUrl(String localId, String type) {
        if (localId == null) {
            return null;
        }
        return LOCAL_SCHEME + (type == null ? "" : type + "/") + localId;
    }
}
