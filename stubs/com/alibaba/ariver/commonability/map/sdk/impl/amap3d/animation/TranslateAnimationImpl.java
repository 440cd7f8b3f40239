// Stand-in for the mini-app map layer's 3D map adapter TranslateAnimationImpl: a plain marker animation record (no map engine plays it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.animation;

import com.alibaba.ariver.commonability.map.sdk.api.animation.ITranslateAnimation;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class TranslateAnimationImpl extends AMap3DSDKNode<Object> implements ITranslateAnimation<Object> {
    public TranslateAnimationImpl(com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng target) {
        super(new Object());
    }
}
