// Stand-in for the mini-app map layer's 2D map adapter: the 2D SDK's map object as the layer's map.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.amap.api.maps2d.AMap;

public class AMapImpl extends AMap2DSDKNode<AMap> implements IAMap<AMap> {
    public AMapImpl(AMap map) {
        super(map);
    }
}
