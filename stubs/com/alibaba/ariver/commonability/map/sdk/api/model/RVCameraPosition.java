// Stand-in for the mini-app map layer's camera position wrapper: a map SDK's camera position and the SDK it belongs to.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

public class RVCameraPosition extends RVMapSDKNode<ICameraPosition> {
    public RVCameraPosition(ICameraPosition sdkNode) {
        super(sdkNode, sdkNode);
    }
}
