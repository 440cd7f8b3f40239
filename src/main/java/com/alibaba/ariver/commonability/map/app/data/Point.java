package com.alibaba.ariver.commonability.map.app.data;

import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKContext;

import java.io.Serializable;

/** A point of a page's map data: latitude and longitude, made into the map SDK's point on demand. */
public class Point implements Serializable {
    public double latitude;
    public double longitude;

    public Point() {
    }

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public RVLatLng getLatLng(RVMapSDKContext mapSDKContext) {
        return new RVLatLng(mapSDKContext, latitude, longitude);
    }
}
