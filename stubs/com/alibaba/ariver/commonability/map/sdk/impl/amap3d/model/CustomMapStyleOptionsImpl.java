// Stand-in for the mini-app map layer's 3D map adapter CustomMapStyleOptionsImpl: a plain custom style record (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICustomMapStyleOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class CustomMapStyleOptionsImpl extends AMap3DSDKNode<Object> implements ICustomMapStyleOptions<Object> {
    public CustomMapStyleOptionsImpl() {
        super(new Object());
    }
}
