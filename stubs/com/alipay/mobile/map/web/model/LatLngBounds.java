// Stand-in for the map SDK's LatLngBounds (com.alipay.mobile.map.web.model): the south-west and north-east corners.
package com.alipay.mobile.map.web.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng p) {
        return p != null && p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
                && (southwest.longitude <= northeast.longitude
                ? p.longitude >= southwest.longitude && p.longitude <= northeast.longitude
                : p.longitude >= southwest.longitude || p.longitude <= northeast.longitude);
    }
}
