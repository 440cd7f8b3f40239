// Stand-in for the mini-app map layer's 2D map adapter MarkerOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;

public class MarkerOptionsImpl extends AMap2DSDKNode<Object> implements IMarkerOptions<Object> {
    public MarkerOptionsImpl() {
        super(new Object());
    }
}
