// Stand-in for the mini-app map layer's bounds wrapper: a map SDK's bounds and the SDK they belong to.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

public class RVLatLngBounds extends RVMapSDKNode<ILatLngBounds> {
    public RVLatLngBounds(ILatLngBounds sdkNode) {
        super(sdkNode, sdkNode);
    }
}
