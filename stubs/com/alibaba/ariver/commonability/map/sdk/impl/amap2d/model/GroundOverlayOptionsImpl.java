// Stand-in for the mini-app map layer's 2D map adapter GroundOverlayOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;

public class GroundOverlayOptionsImpl extends AMap2DSDKNode<Object> implements IGroundOverlayOptions<Object> {
    public GroundOverlayOptionsImpl() {
        super(new Object());
    }
}
