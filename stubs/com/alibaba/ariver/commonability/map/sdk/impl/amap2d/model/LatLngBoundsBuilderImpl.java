// Stand-in for the mini-app map layer's 2D map adapter LatLngBoundsBuilderImpl: a bounds builder (no map engine computes bounds)
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;

public class LatLngBoundsBuilderImpl extends AMap2DSDKNode<Object> implements ILatLngBounds.IBuilder<Object> {
    public LatLngBoundsBuilderImpl() {
        super(new Object());
    }
}
