// Stand-in for the 3D map SDK's map object (no map engine here).
package com.amap.api.maps;

public class AMap {
    // The open-location screen's calls (no map engine: listeners and the info window's adapter are kept, a marker
    // is made from its options, the camera and my-location settings are kept and draw nothing).
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private com.amap.api.maps.model.MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private CameraUpdate camera;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(com.amap.api.maps.model.Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(com.amap.api.maps.model.Marker marker);
    }

    public interface InfoWindowAdapter {
        android.view.View getInfoWindow(com.amap.api.maps.model.Marker marker);

        android.view.View getInfoContents(com.amap.api.maps.model.Marker marker);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(com.amap.api.maps.model.MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public com.amap.api.maps.model.Marker addMarker(com.amap.api.maps.model.MarkerOptions options) {
        return new com.amap.api.maps.model.Marker(options);
    }
}
