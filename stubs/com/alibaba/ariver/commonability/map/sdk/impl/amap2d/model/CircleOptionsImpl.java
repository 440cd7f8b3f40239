// Stand-in for the mini-app map layer's 2D map adapter CircleOptionsImpl: a plain options record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICircleOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;

public class CircleOptionsImpl extends AMap2DSDKNode<Object> implements ICircleOptions<Object> {
    public CircleOptionsImpl() {
        super(new Object());
    }
}
