// Stand-in for the map adapter's LatLng: one point, held in the kind of the map SDK it came from.
package com.alipay.mobile.apmap.model;

import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;

public class AdapterLatLng extends SimpleSDKContext {
    private com.amap.api.maps2d.model.LatLng latLng_2d;
    private com.amap.api.maps.model.LatLng latLng_3d;
    private com.alipay.mobile.map.web.model.LatLng latLng_web;

    public AdapterLatLng(com.amap.api.maps2d.model.LatLng latLng) {
        super(DynamicSDKContext.MapSDK.AMap2D);
        latLng_2d = latLng;
    }

    public AdapterLatLng(com.amap.api.maps.model.LatLng latLng) {
        super(DynamicSDKContext.MapSDK.AMap3D);
        latLng_3d = latLng;
    }

    public AdapterLatLng(com.alipay.mobile.map.web.model.LatLng latLng) {
        super(DynamicSDKContext.MapSDK.WebMap);
        latLng_web = latLng;
    }

    public com.amap.api.maps2d.model.LatLng getLatLng_2d() {
        return latLng_2d;
    }

    public com.amap.api.maps.model.LatLng getLatLng_3d() {
        return latLng_3d;
    }

    public com.alipay.mobile.map.web.model.LatLng getLatLng_web() {
        return latLng_web;
    }

    public double getLatitude() {
        return latLng_2d != null ? latLng_2d.latitude : latLng_3d != null ? latLng_3d.latitude
                : latLng_web != null ? latLng_web.latitude : 0;
    }

    public double getLongitude() {
        return latLng_2d != null ? latLng_2d.longitude : latLng_3d != null ? latLng_3d.longitude
                : latLng_web != null ? latLng_web.longitude : 0;
    }
}
