// Stand-in for the mini-app map layer's 3D map adapter AnimationSetImpl: a plain marker animation record (no map engine plays it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimationSet;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class AnimationSetImpl extends AMap3DSDKNode<Object> implements IAnimationSet<Object> {
    public AnimationSetImpl(boolean shareInterpolator) {
        super(new Object());
    }
}
