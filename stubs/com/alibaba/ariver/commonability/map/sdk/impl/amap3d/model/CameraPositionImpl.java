// Stand-in for the mini-app map layer's 3D camera position adapter: the 3D SDK's camera position as the layer's.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.CameraPosition;

public class CameraPositionImpl extends AMap3DSDKNode<CameraPosition> implements ICameraPosition<CameraPosition> {
    public CameraPositionImpl(CameraPosition position) {
        super(position);
    }
}
