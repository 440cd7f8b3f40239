// Stand-in for the mini-app map layer's 2D map adapter CameraUpdateFactoryImpl: no map engine moves a camera, so no update is made
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;

/**
 * Every factory method here returns null, unlike the AMap SDK's CameraUpdateFactory, which always
 * builds a camera update.
 */
public class CameraUpdateFactoryImpl extends AMap2DSDKNode<Object> implements ICameraUpdateFactory<Object> {
    public CameraUpdateFactoryImpl(Object sdkNode) {
        super(sdkNode);
    }

    @Override
    public ICameraUpdate newLatLngZoom(ILatLng latLng, float zoom) {
        return null;
    }

    @Override
    public ICameraUpdate newLatLngBoundsRect(ILatLngBounds bounds, int left, int top, int right, int bottom) {
        return null;
    }

    @Override
    public ICameraUpdate zoomTo(float zoom) {
        return null;
    }

    @Override
    public ICameraUpdate newLatLngBounds(ILatLngBounds bounds, int padding) {
        return null;
    }

    @Override
    public ICameraUpdate changeLatLng(ILatLng latLng) {
        return null;
    }

    @Override
    public ICameraUpdate newLatLng(ILatLng latLng) {
        return null;
    }

    @Override
    public ICameraUpdate changeTilt(float tilt) {
        return null;
    }

    @Override
    public ICameraUpdate changeBearing(float bearing) {
        return null;
    }

    @Override
    public ICameraUpdate newCameraPosition(ICameraPosition cameraPosition) {
        return null;
    }
}
