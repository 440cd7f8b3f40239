// Stand-in for the mini-app map layer's map wrapper: a map SDK's map object and the SDK it belongs to.
package com.alibaba.ariver.commonability.map.sdk.api;

public class RVAMap extends RVMapSDKNode<IAMap> {
    public RVAMap(IAMap sdkNode) {
        super(sdkNode, sdkNode);
    }

    /** The map's projection, or null when its SDK map has none. */
    public RVProjection getProjection() {
        IProjection p = mSDKNode == null ? null : mSDKNode.getProjection();
        return p == null ? null : new RVProjection(p);
    }
}
