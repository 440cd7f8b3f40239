// Stand-in for the mini-app map layer's 2D map adapter AMapUtilsImpl: the SDK's map utilities (none used)
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapUtils;

public class AMapUtilsImpl extends AMap2DSDKNode<Object> implements IAMapUtils<Object> {
    public AMapUtilsImpl(Object sdkNode) {
        super(sdkNode);
    }
}
