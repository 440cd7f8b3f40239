// Stand-in for the mini-app map layer's 2D map adapter MapViewImpl: a plain frame in place of the SDK's map view; its map has no engine behind it
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;

/**
 * A plain FrameLayout stands in for the SDK's map view: child view calls go to that frame, the
 * options argument is ignored, and getMap returns one fixed map object built over null.
 */
public class MapViewImpl extends AMap2DSDKNode<FrameLayout> implements IMapView<FrameLayout> {
    private final IAMap map = new AMapImpl(null);

    public MapViewImpl(Context context, IAMapOptions options) {
        super(new FrameLayout(context));
    }

    public MapViewImpl(Context context) {
        super(new FrameLayout(context));
    }

    public MapViewImpl(Context context, AttributeSet attributeSet) {
        super(new FrameLayout(context, attributeSet));
    }

    public MapViewImpl(Context context, AttributeSet attributeSet, int style) {
        super(new FrameLayout(context, attributeSet, style));
    }

    @Override
    public IAMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here, whereas the AMap SDK's MapView needs them to run its
     * map.
     */
    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getChildCount() {
        return getSDKNode().getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return getSDKNode().getChildAt(index);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        getSDKNode().addView(view, params);
    }

    @Override
    public void removeView(View view) {
        getSDKNode().removeView(view);
    }

    @Override
    public View getMapView() {
        return getSDKNode();
    }

    @Override
    public void loadWorldVectorMap(boolean value) {
    }
}
