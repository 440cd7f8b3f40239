// Stand-in for the mini-app map layer's 3D map adapter CircleOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICircleOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class CircleOptionsImpl extends AMap3DSDKNode<Object> implements ICircleOptions<Object> {
    public CircleOptionsImpl() {
        super(new Object());
    }
}
