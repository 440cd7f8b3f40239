// Stand-in for the mini-app map layer's 3D map adapter LatLngImpl: a point as the 3D SDK's LatLng
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.LatLng;

public class LatLngImpl extends AMap3DSDKNode<LatLng> implements ILatLng<LatLng> {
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
