// Stand-in for the 3D map SDK's TextureMapView (no map engine here): an empty frame with one map object and the lifecycle calls.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The lifecycle methods have empty bodies, the constructor's options are only stored, and getMap
 * always returns the one AMap made with the view.
 */
public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap();
    private AMapOptions options;
    private boolean worldVectorMap;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextureMapView(Context context, AMapOptions options) {
        super(context);
        this.options = options;
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle bundle) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public void loadWorldVectorMap(boolean value) {
        worldVectorMap = value;
    }
}
