// Stand-in for the mini-app map layer's 2D map adapter TileOverlayOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;

public class TileOverlayOptionsImpl extends AMap2DSDKNode<Object> implements ITileOverlayOptions<Object> {
    public TileOverlayOptionsImpl() {
        super(new Object());
    }
}
