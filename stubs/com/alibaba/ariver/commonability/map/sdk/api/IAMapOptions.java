// Stand-in for the mini-app map layer's map options contract: a map SDK's start options (logo, camera, controls, gestures).
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;

public interface IAMapOptions<T> extends IMapSDKNode<T> {
    IAMapOptions<T> logoPosition(int value);

    IAMapOptions<T> camera(ICameraPosition cameraPosition);

    IAMapOptions<T> scaleControlsEnabled(boolean value);

    IAMapOptions<T> zoomControlsEnabled(boolean value);

    IAMapOptions<T> compassEnabled(boolean value);

    IAMapOptions<T> scrollGesturesEnabled(boolean value);

    IAMapOptions<T> zoomGesturesEnabled(boolean value);

    IAMapOptions<T> tiltGesturesEnabled(boolean value);

    IAMapOptions<T> rotateGesturesEnabled(boolean value);

    int getLogoPosition();

    int LOGO_POSITION_BOTTOM_RIGHT();

    ICameraPosition getCamera();

    boolean getScaleControlsEnabled();

    boolean getZoomControlsEnabled();

    boolean getCompassEnabled();

    boolean getScrollGesturesEnabled();

    boolean getZoomGesturesEnabled();

    boolean getTiltGesturesEnabled();

    boolean getRotateGesturesEnabled();
}
