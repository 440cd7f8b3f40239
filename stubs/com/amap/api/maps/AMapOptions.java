// Stand-in for the 3D map SDK's map start options: keeps the values it is given.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Chainable setters store each value and the getters return it unchanged, with no check on
 * logoPosition. Unset, zoom controls and the four gestures start on, scale controls and the
 * compass start off, logo position is 0 and the camera is null.
 */
public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
    public static final int LOGO_POSITION_BOTTOM_CENTER = 1;
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;

    private int logoPosition;
    private CameraPosition camera;
    private boolean scaleControlsEnabled;
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;

    public AMapOptions logoPosition(int value) {
        logoPosition = value;
        return this;
    }

    public AMapOptions camera(CameraPosition value) {
        camera = value;
        return this;
    }

    public AMapOptions scaleControlsEnabled(boolean value) {
        scaleControlsEnabled = value;
        return this;
    }

    public AMapOptions zoomControlsEnabled(boolean value) {
        zoomControlsEnabled = value;
        return this;
    }

    public AMapOptions compassEnabled(boolean value) {
        compassEnabled = value;
        return this;
    }

    public AMapOptions scrollGesturesEnabled(boolean value) {
        scrollGesturesEnabled = value;
        return this;
    }

    public AMapOptions zoomGesturesEnabled(boolean value) {
        zoomGesturesEnabled = value;
        return this;
    }

    public AMapOptions tiltGesturesEnabled(boolean value) {
        tiltGesturesEnabled = value;
        return this;
    }

    public AMapOptions rotateGesturesEnabled(boolean value) {
        rotateGesturesEnabled = value;
        return this;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    public boolean getScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public boolean getZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean getCompassEnabled() {
        return compassEnabled;
    }

    public boolean getScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public boolean getZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public boolean getTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public boolean getRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }
}
