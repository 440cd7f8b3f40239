// Stand-in for the mini-app map layer's 2D map adapter PolygonOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;

public class PolygonOptionsImpl extends AMap2DSDKNode<Object> implements IPolygonOptions<Object> {
    public PolygonOptionsImpl() {
        super(new Object());
    }
}
