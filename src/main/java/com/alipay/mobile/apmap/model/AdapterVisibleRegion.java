/*
 * Wraps the visible region reported by the 2D, 3D or web map so callers can read its bounds
 * without knowing the backend. Each constructor sets one field and the matching SDK tag. Unlike
 * the overlay adapters, a null region is not logged.
 */
package com.alipay.mobile.apmap.model;

import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;
import com.alipay.mobile.map.web.model.VisibleRegion;

public class AdapterVisibleRegion extends SimpleSDKContext {

    private com.amap.api.maps2d.model.VisibleRegion visibleRegion_2d;
    private com.amap.api.maps.model.VisibleRegion visibleRegion_3d;
    private VisibleRegion visibleRegion_web;

    public AdapterVisibleRegion(com.amap.api.maps2d.model.VisibleRegion visibleRegion2d) {
        super(DynamicSDKContext.MapSDK.AMap2D);
        this.visibleRegion_2d = visibleRegion2d;
    }

    public AdapterVisibleRegion(com.amap.api.maps.model.VisibleRegion visibleRegion3d) {
        super(DynamicSDKContext.MapSDK.AMap3D);
        this.visibleRegion_3d = visibleRegion3d;
    }

    public AdapterVisibleRegion(VisibleRegion visibleRegionWeb) {
        super(DynamicSDKContext.MapSDK.WebMap);
        this.visibleRegion_web = visibleRegionWeb;
    }

    /**
     * Wraps the region's latLngBounds in an AdapterLatLngBounds, passing null as the second
     * argument and checking 2D, then 3D, then web. Returns null when no region was supplied.
     */
    public AdapterLatLngBounds latLngBounds() {

        if (this.visibleRegion_2d != null) {

            return new AdapterLatLngBounds(this.visibleRegion_2d.latLngBounds, null);
        } else if (this.visibleRegion_3d != null) {

            return new AdapterLatLngBounds(this.visibleRegion_3d.latLngBounds, null);
        } else if (this.visibleRegion_web != null) {
            return new AdapterLatLngBounds(this.visibleRegion_web.latLngBounds, null);
        }

        return null;
    }
}
