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

    /** As {@link #getDoubleValue}, as a float. */
    public static float getFloatValue(com.alibaba.fastjson.JSONObject data, String key, float defaultValue) {
        return (float) getDoubleValue(data, key, defaultValue);
    }

    /** A page's colour "#RRGGBBAA" (or "#RRGGBB", opaque) as an Android colour; black when missing or unreadable. */
    public static int convertRGBAColor(String color) {
        return convertRGBAColor(color, android.graphics.Color.BLACK);
    }

    /** As {@link #convertRGBAColor(String)}, with the colour to use when it is missing or unreadable. */
    public static int convertRGBAColor(String color, int defaultColor) {
        if (color == null || !color.startsWith("#") || (color.length() != 7 && color.length() != 9)) {
            return defaultColor;
        }
        try {
            long rgba = Long.parseLong(color.substring(1), 16);
            if (color.length() == 7) {
                return (int) (0xFF000000L | rgba);
            }
            return (int) (((rgba & 0xFF) << 24) | (rgba >> 8));
        } catch (NumberFormatException e) {
            return defaultColor;
        }
    }

    /** The bitmap scaled to the given size in pixels; null stays null. */
    public static android.graphics.Bitmap resizeBitmap(android.graphics.Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
