// Stand-in for the mini-app map layer's 3D map adapter GroundOverlayOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IGroundOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class GroundOverlayOptionsImpl extends AMap3DSDKNode<Object> implements IGroundOverlayOptions<Object> {
    public GroundOverlayOptionsImpl() {
        super(new Object());
    }
}
