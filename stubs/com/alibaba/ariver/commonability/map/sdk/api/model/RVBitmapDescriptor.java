// Stand-in for the mini-app map layer's bitmap descriptor wrapper: the map SDK's image, and the SDK it belongs to.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

public class RVBitmapDescriptor extends RVMapSDKNode<IBitmapDescriptor> {
    public RVBitmapDescriptor(IBitmapDescriptor sdkNode) {
        super(sdkNode, sdkNode);
    }
}
