// Stand-in for the mini-app map layer's 3D map adapter TileOverlayOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class TileOverlayOptionsImpl extends AMap3DSDKNode<Object> implements ITileOverlayOptions<Object> {
    public TileOverlayOptionsImpl() {
        super(new Object());
    }
}
