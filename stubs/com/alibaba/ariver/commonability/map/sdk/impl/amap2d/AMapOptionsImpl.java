// Stand-in for the mini-app map layer's 2D map adapter AMapOptionsImpl: the 2D SDK's map options
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.amap.api.maps2d.AMapOptions;

public class AMapOptionsImpl extends AMap2DSDKNode<AMapOptions> implements IAMapOptions<AMapOptions> {
    private ICameraPosition camera;

    public AMapOptionsImpl() {
        super(new AMapOptions());
    }

    public AMapOptionsImpl(AMapOptions options) {
        super(options);
    }

    @Override
    public IAMapOptions<AMapOptions> logoPosition(int value) {
        getSDKNode().logoPosition(value);
        return this;
    }

    /**
     * Every other setter here passes its value straight to the wrapped AMapOptions. This one only
     * keeps the camera in the wrapper's own field, so the SDK's options object never receives it,
     * and getCamera returns that kept value.
     */
    @Override
    public IAMapOptions<AMapOptions> camera(ICameraPosition cameraPosition) {
        camera = cameraPosition;
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> scaleControlsEnabled(boolean value) {
        getSDKNode().scaleControlsEnabled(value);
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> zoomControlsEnabled(boolean value) {
        getSDKNode().zoomControlsEnabled(value);
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> compassEnabled(boolean value) {
        getSDKNode().compassEnabled(value);
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> scrollGesturesEnabled(boolean value) {
        getSDKNode().scrollGesturesEnabled(value);
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> zoomGesturesEnabled(boolean value) {
        getSDKNode().zoomGesturesEnabled(value);
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> tiltGesturesEnabled(boolean value) {
        getSDKNode().tiltGesturesEnabled(value);
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> rotateGesturesEnabled(boolean value) {
        getSDKNode().rotateGesturesEnabled(value);
        return this;
    }

    @Override
    public int getLogoPosition() {
        return getSDKNode().getLogoPosition();
    }

    @Override
    public int LOGO_POSITION_BOTTOM_RIGHT() {
        return AMapOptions.LOGO_POSITION_BOTTOM_RIGHT;
    }

    @Override
    public ICameraPosition getCamera() {
        return camera;
    }

    @Override
    public boolean getScaleControlsEnabled() {
        return getSDKNode().getScaleControlsEnabled();
    }

    @Override
    public boolean getZoomControlsEnabled() {
        return getSDKNode().getZoomControlsEnabled();
    }

    @Override
    public boolean getCompassEnabled() {
        return getSDKNode().getCompassEnabled();
    }

    @Override
    public boolean getScrollGesturesEnabled() {
        return getSDKNode().getScrollGesturesEnabled();
    }

    @Override
    public boolean getZoomGesturesEnabled() {
        return getSDKNode().getZoomGesturesEnabled();
    }

    @Override
    public boolean getTiltGesturesEnabled() {
        return getSDKNode().getTiltGesturesEnabled();
    }

    @Override
    public boolean getRotateGesturesEnabled() {
        return getSDKNode().getRotateGesturesEnabled();
    }
}
