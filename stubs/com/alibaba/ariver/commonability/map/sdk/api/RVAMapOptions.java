// Stand-in for the mini-app map layer's map options wrapper: options made by the given SDK's factory (none when no factory is registered).
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

public class RVAMapOptions extends RVMapSDKNode<IAMapOptions> {
    public RVAMapOptions(MapSDKContext.MapSDK mapSDK) {
        super(mapSDK);
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryBySDK(mapSDK);
        mSDKNode = factory != null ? factory.newAMapOptions() : null;
    }
}
