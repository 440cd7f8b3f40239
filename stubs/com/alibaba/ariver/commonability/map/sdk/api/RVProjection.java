// Stand-in for the mini-app map layer's projection wrapper: a map SDK's projection, asked for a point's screen pixels.
package com.alibaba.ariver.commonability.map.sdk.api;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;

public class RVProjection extends RVMapSDKNode<IProjection> {
    public RVProjection(IProjection sdkNode) {
        super(sdkNode, sdkNode);
    }

    public Point toScreenLocation(RVLatLng latLng) {
        return mSDKNode == null || latLng == null ? null : mSDKNode.toScreenLocation(latLng.getSDKNode());
    }
}
