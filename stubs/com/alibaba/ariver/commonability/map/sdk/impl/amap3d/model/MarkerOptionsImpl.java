// Stand-in for the mini-app map layer's 3D map adapter MarkerOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class MarkerOptionsImpl extends AMap3DSDKNode<Object> implements IMarkerOptions<Object> {
    public MarkerOptionsImpl() {
        super(new Object());
    }
}
