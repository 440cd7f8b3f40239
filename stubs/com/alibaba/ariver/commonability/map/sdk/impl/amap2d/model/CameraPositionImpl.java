// Stand-in for the mini-app map layer's 2D map adapter CameraPositionImpl: a camera position record (target, zoom, tilt, bearing)
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;

public class CameraPositionImpl extends AMap2DSDKNode<Object> implements ICameraPosition<Object> {
    public final ILatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPositionImpl(ILatLng target, float zoom, float tilt, float bearing) {
        super(new Object());
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
