// Stand-in for the mini-app map layer's 2D map adapter LatLngImpl: a point as the 2D SDK's LatLng
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.LatLng;

public class LatLngImpl extends AMap2DSDKNode<LatLng> implements ILatLng<LatLng> {
    public LatLngImpl(double latitude, double longitude) {
        super(new LatLng(latitude, longitude));
    }

    @Override
    public double getLatitude() {
        return getSDKNode().latitude;
    }

    @Override
    public double getLongitude() {
        return getSDKNode().longitude;
    }
}
