// Stand-in for the mini-app map layer's 3D camera position adapter: the 3D SDK's camera position as the layer's.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.CameraPosition;

public class CameraPositionImpl extends AMap3DSDKNode<CameraPosition> implements ICameraPosition<CameraPosition> {
    public CameraPositionImpl(CameraPosition position) {
        super(position);
    }

    /** A camera position at the point, with the zoom, tilt and bearing given. */
    public CameraPositionImpl(com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng target, float zoom, float tilt,
                              float bearing) {
        super(new CameraPosition(target == null ? null
                : new com.amap.api.maps.model.LatLng(target.getLatitude(), target.getLongitude()), zoom, tilt, bearing));
    }
}
