// Stand-in for the mini-app map layer's 3D map adapter BitmapDescriptorFactoryImpl: no map engine makes marker pictures, so none is made
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;

public class BitmapDescriptorFactoryImpl extends AMap3DSDKNode<Object> implements IBitmapDescriptorFactory<Object> {
    public BitmapDescriptorFactoryImpl(Object sdkNode) {
        super(sdkNode);
    }

    @Override
    public IBitmapDescriptor fromBitmap(Bitmap bitmap) {
        return null;
    }

    @Override
    public IBitmapDescriptor fromView(View view) {
        return null;
    }

    @Override
    public IBitmapDescriptor fromResource(int resourceId) {
        return null;
    }
}
