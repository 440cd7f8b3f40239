// Stand-in for the location service's common helpers: a last-known fix is taken as it is (the service's
// filters are absent).
package com.alipay.mobile.common.lbs;

public final class LBSCommonUtil {
    private LBSCommonUtil() {
    }

    public static LBSLocation filterLastKnownLocation(LBSLocationRequest request, LBSLocation location) {
        return location;
    }
}
