// Stand-in for the map SDK's LatLng (com.alipay.mobile.map.web.model): a latitude and a longitude in degrees.
package com.alipay.mobile.map.web.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
