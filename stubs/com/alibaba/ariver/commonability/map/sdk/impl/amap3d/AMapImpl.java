// Stand-in for the mini-app map layer's 3D map adapter: the 3D SDK's map object as the layer's map.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.amap.api.maps.AMap;

public class AMapImpl extends AMap3DSDKNode<AMap> implements IAMap<AMap> {
    public AMapImpl(AMap map) {
        super(map);
    }
}
