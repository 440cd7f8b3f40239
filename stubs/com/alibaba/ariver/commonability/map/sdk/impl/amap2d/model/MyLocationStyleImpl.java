// Stand-in for the mini-app map layer's 2D map adapter MyLocationStyleImpl: the location marker's look, kept (no map engine draws it)
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;

/**
 * Each setter only stores its value in a private field, and nothing in this class reads those
 * fields back.
 */
public class MyLocationStyleImpl extends AMap2DSDKNode<Object> implements IMyLocationStyle<Object> {
    private IBitmapDescriptor icon;
    private int strokeColor;
    private float strokeWidth;
    private int radiusFillColor;
    private int type;

    public MyLocationStyleImpl() {
        super(new Object());
    }

    public MyLocationStyleImpl(Object sdkNode) {
        super(sdkNode);
    }

    @Override
    public void myLocationIcon(IBitmapDescriptor icon) {
        this.icon = icon;
    }

    @Override
    public void strokeColor(int color) {
        strokeColor = color;
    }

    @Override
    public void strokeWidth(float width) {
        strokeWidth = width;
    }

    @Override
    public void radiusFillColor(int color) {
        radiusFillColor = color;
    }

    @Override
    public void myLocationType(int type) {
        this.type = type;
    }
}
