// Stand-in for the mini-app map layer's UI settings contract: a map SDK's controls and gestures switches.
package com.alibaba.ariver.commonability.map.sdk.api;

public interface IUiSettings<T> extends IMapSDKNode<T> {
    void setMyLocationButtonEnabled(boolean value);

    void setZoomControlsEnabled(boolean value);

    void setScaleControlsEnabled(boolean value);

    void setCompassEnabled(boolean value);

    void setZoomInByScreenCenter(boolean value);

    void setLogoPosition(int value);

    void setRotateGesturesEnabled(boolean value);

    void setTiltGesturesEnabled(boolean value);

    void setZoomGesturesEnabled(boolean value);

    void setScrollGesturesEnabled(boolean value);

    void setGestureScaleByMapCenter(boolean value);

    void setAllGesturesEnabled(boolean value);

    void setLogoCenter(int x, int y);

    boolean isScaleControlsEnabled();

    boolean isZoomControlsEnabled();

    boolean isCompassEnabled();

    boolean isMyLocationButtonEnabled();
}
