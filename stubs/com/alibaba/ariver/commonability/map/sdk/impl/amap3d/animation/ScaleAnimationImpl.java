// Stand-in for the mini-app map layer's 3D map adapter ScaleAnimationImpl: a plain marker animation record (no map engine plays it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IScaleAnimation;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class ScaleAnimationImpl extends AMap3DSDKNode<Object> implements IScaleAnimation<Object> {
    public ScaleAnimationImpl(float fromX, float toX, float fromY, float toY) {
        super(new Object());
    }
}
