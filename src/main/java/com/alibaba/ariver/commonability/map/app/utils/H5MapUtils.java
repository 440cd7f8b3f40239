package com.alibaba.ariver.commonability.map.app.utils;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;

/**
 * Geometry helpers of the H5 map.
 */
public final class H5MapUtils {

    private H5MapUtils() {
    }

    /**
     * The point {@code distance} metres from {@code from} on the straight line to {@code to}, made
     * by the same map SDK as {@code from}.
     */
    public static RVLatLng getPointOnLine(RVLatLng from, RVLatLng to, double distance) {
        double length = RVAMapUtils.calculateLineDistance(from, to);
        double fraction = length == 0 ? 0 : distance / length;
        double latitude = from.getLatitude() + (to.getLatitude() - from.getLatitude()) * fraction;
        double longitude = from.getLongitude() + (to.getLongitude() - from.getLongitude()) * fraction;
        return new RVLatLng(from, latitude, longitude);
    }

    /** The number under the key, or the default when it is missing or not a number. */
    public static double getDoubleValue(com.alibaba.fastjson.JSONObject data, String key, double defaultValue) {
        Object v = data == null ? null : data.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null ? defaultValue : Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
