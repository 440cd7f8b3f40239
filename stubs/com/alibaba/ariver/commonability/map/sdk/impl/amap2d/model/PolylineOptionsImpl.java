// Stand-in for the mini-app map layer's 2D map adapter PolylineOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;

public class PolylineOptionsImpl extends AMap2DSDKNode<Object> implements IPolylineOptions<Object> {
    public PolylineOptionsImpl() {
        super(new Object());
    }
}
