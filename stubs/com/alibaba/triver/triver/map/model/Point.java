// Stand-in for the mini-app map kit's point: a latitude and longitude a page gives, turned into the map SDK's types.
package com.alibaba.triver.triver.map.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class Point {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    public LatLonPoint toLatlonPoint() {
        return new LatLonPoint(latitude, longitude);
    }
}
