// Stand-in for the mini-app map layer's 3D map adapter PolylineOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IPolylineOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class PolylineOptionsImpl extends AMap3DSDKNode<Object> implements IPolylineOptions<Object> {
    public PolylineOptionsImpl() {
        super(new Object());
    }
}
