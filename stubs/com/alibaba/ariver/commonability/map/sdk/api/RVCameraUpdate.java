// Stand-in for the mini-app map layer's camera update wrapper: a map SDK's camera move and the SDK it belongs to.
package com.alibaba.ariver.commonability.map.sdk.api;

public class RVCameraUpdate extends RVMapSDKNode<ICameraUpdate> {
    public RVCameraUpdate(ICameraUpdate sdkNode) {
        super(sdkNode, sdkNode);
    }
}
