// Stand-in for the 3D map SDK's UI settings: keeps the switches it is given (no map to draw them on).
package com.amap.api.maps;

/**
 * Each setter stores its value with no check. setAllGesturesEnabled writes the four gesture flags
 * but not gestureScaleByMapCenter. Getters exist only for scale, zoom controls, compass and the
 * my-location button.
 */
public class UiSettings {
    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled = true;
    private boolean scaleControlsEnabled;
    private boolean compassEnabled;
    private boolean zoomInByScreenCenter;
    private int logoPosition;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean gestureScaleByMapCenter;
    private int logoCenterX;
    private int logoCenterY;

    public void setMyLocationButtonEnabled(boolean value) {
        myLocationButtonEnabled = value;
    }

    public void setZoomControlsEnabled(boolean value) {
        zoomControlsEnabled = value;
    }

    public void setScaleControlsEnabled(boolean value) {
        scaleControlsEnabled = value;
    }

    public void setCompassEnabled(boolean value) {
        compassEnabled = value;
    }

    public void setZoomInByScreenCenter(boolean value) {
        zoomInByScreenCenter = value;
    }

    public void setLogoPosition(int value) {
        logoPosition = value;
    }

    public void setRotateGesturesEnabled(boolean value) {
        rotateGesturesEnabled = value;
    }

    public void setTiltGesturesEnabled(boolean value) {
        tiltGesturesEnabled = value;
    }

    public void setZoomGesturesEnabled(boolean value) {
        zoomGesturesEnabled = value;
    }

    public void setScrollGesturesEnabled(boolean value) {
        scrollGesturesEnabled = value;
    }

    public void setGestureScaleByMapCenter(boolean value) {
        gestureScaleByMapCenter = value;
    }

    /** Turns every gesture on or off at once. */
    public void setAllGesturesEnabled(boolean value) {
        rotateGesturesEnabled = value;
        tiltGesturesEnabled = value;
        zoomGesturesEnabled = value;
        scrollGesturesEnabled = value;
    }

    public void setLogoCenter(int x, int y) {
        logoCenterX = x;
        logoCenterY = y;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
