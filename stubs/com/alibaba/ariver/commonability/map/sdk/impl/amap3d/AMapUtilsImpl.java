// Stand-in for the mini-app map layer's 3D map adapter AMapUtilsImpl: the SDK's map utilities (none used)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapUtils;

public class AMapUtilsImpl extends AMap3DSDKNode<Object> implements IAMapUtils<Object> {
    public AMapUtilsImpl(Object sdkNode) {
        super(sdkNode);
    }
}
