// Stand-in for the mini-app map layer's 3D map adapter PolygonOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygonOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class PolygonOptionsImpl extends AMap3DSDKNode<Object> implements IPolygonOptions<Object> {
    public PolygonOptionsImpl() {
        super(new Object());
    }
}
