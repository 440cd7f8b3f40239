// Stand-in for the map adapter's bounds: the corners of one map SDK kind's bounds as adapter points.
package com.alipay.mobile.apmap.model;

import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;

public class AdapterLatLngBounds extends SimpleSDKContext {
    private final AdapterLatLng southwest;
    private final AdapterLatLng northeast;

    public AdapterLatLngBounds(com.amap.api.maps2d.model.LatLngBounds bounds, DynamicSDKContext sdkContext) {
        super(DynamicSDKContext.MapSDK.AMap2D);
        southwest = bounds == null ? null : new AdapterLatLng(bounds.southwest);
        northeast = bounds == null ? null : new AdapterLatLng(bounds.northeast);
    }

    public AdapterLatLngBounds(com.amap.api.maps.model.LatLngBounds bounds, DynamicSDKContext sdkContext) {
        super(DynamicSDKContext.MapSDK.AMap3D);
        southwest = bounds == null ? null : new AdapterLatLng(bounds.southwest);
        northeast = bounds == null ? null : new AdapterLatLng(bounds.northeast);
    }

    public AdapterLatLngBounds(com.alipay.mobile.map.web.model.LatLngBounds bounds, DynamicSDKContext sdkContext) {
        super(DynamicSDKContext.MapSDK.WebMap);
        southwest = bounds == null ? null : new AdapterLatLng(bounds.southwest);
        northeast = bounds == null ? null : new AdapterLatLng(bounds.northeast);
    }

    public AdapterLatLng getSouthwest() {
        return southwest;
    }

    public AdapterLatLng getNortheast() {
        return northeast;
    }
}
