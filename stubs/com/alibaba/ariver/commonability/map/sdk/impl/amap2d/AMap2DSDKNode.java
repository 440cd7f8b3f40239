// Stand-in for the mini-app map layer's 2D map node base: a wrapper of an object of the 2D map SDK.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

public class AMap2DSDKNode<T> extends RVMapSDKNode<T> {
    public AMap2DSDKNode(T sdkNode) {
        super(MapSDKContext.MapSDK.AMap2D, sdkNode);
    }
}
