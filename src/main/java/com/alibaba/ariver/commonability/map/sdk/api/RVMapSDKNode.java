/*
 * Pairs the SDK context inherited from RVMapSDKContext with the SDK-specific object it wraps,
 * which getSDKNode returns so wrappers can forward calls. The constructors set the SDK choice, the
 * wrapped object, both, or neither. mSDKNode stays null until a constructor or subclass assigns
 * it.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKContext;

public class RVMapSDKNode<T> extends RVMapSDKContext implements IMapSDKNode<T> {

    protected T mSDKNode;

    public RVMapSDKNode() {

    }

    public RVMapSDKNode(MapSDKContext.MapSDK mapSDK) {
        super(mapSDK);
    }

    public RVMapSDKNode(MapSDKContext.MapSDK mapSDK, T SDKNode) {
        super(mapSDK);
        this.mSDKNode = SDKNode;
    }

    public RVMapSDKNode(MapSDKContext mapSDKContext) {
        super(mapSDKContext);
    }

    public RVMapSDKNode(MapSDKContext mapSDKContext, T SDKNode) {
        super(mapSDKContext);
        this.mSDKNode = SDKNode;
    }

    public RVMapSDKNode(T mSDKNode) {
        this.mSDKNode = mSDKNode;
    }

    @Override
    public T getSDKNode() {
        return this.mSDKNode;
    }
}
