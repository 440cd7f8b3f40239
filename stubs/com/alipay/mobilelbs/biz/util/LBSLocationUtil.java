// Stand-in for the location service's helpers: a result marked with its level; no system last-known fix
// here (no location provider).
package com.alipay.mobilelbs.biz.util;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.map.model.geocode.ReGeocodeResult;

public final class LBSLocationUtil {
    private LBSLocationUtil() {
    }

    public static void setLevel(ReGeocodeResult result, int level) {
        if (result != null) {
            result.setLevel(level);
        }
    }

    public static LBSLocation getLastKnownLocation() {
        return null;
    }
}
