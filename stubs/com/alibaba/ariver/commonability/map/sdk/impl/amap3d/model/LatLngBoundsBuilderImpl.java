// Stand-in for the mini-app map layer's 3D map adapter LatLngBoundsBuilderImpl: a bounds builder (no map engine computes bounds)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class LatLngBoundsBuilderImpl extends AMap3DSDKNode<Object> implements ILatLngBounds.IBuilder<Object> {
    public LatLngBoundsBuilderImpl() {
        super(new Object());
    }
}
