// Stand-in for the mini-app map layer's 3D map node base: a wrapper of an object of the 3D map SDK.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

public class AMap3DSDKNode<T> extends RVMapSDKNode<T> {
    public AMap3DSDKNode(T sdkNode) {
        super(MapSDKContext.MapSDK.AMap3D, sdkNode);
    }
}
