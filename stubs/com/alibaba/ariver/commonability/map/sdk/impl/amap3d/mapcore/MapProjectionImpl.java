// Stand-in for the mini-app map layer's 3D map adapter MapProjectionImpl: the map's projection (no map engine projects)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.mapcore;

import com.alibaba.ariver.commonability.map.sdk.api.mapcore.IMapProjection;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class MapProjectionImpl extends AMap3DSDKNode<Object> implements IMapProjection<Object> {
    public MapProjectionImpl(Object sdkNode) {
        super(sdkNode);
    }
}
