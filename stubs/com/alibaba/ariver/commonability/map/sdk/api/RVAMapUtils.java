// Stand-in for the mini-app map layer's map-SDK utilities: the distance in metres between two points on the earth's surface.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;

public final class RVAMapUtils {
    private static final double EARTH_RADIUS_METRES = 6371008.8;

    private RVAMapUtils() {
    }

    public static double calculateLineDistance(RVLatLng from, RVLatLng to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
