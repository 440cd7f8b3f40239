// Stand-in for the mini-app map layer's animation wrapper: a map SDK's animation and the SDK it belongs to.
package com.alibaba.ariver.commonability.map.sdk.api.animation;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

public class RVAnimation<T extends IAnimation> extends RVMapSDKNode<T> {
    public RVAnimation(T sdkNode) {
        super(sdkNode, sdkNode);
    }
}
