/*
 * Wraps an AMap TextureMapView behind the ITextureMapView interface, with the same shape as the
 * MapView wrapper. Four constructors mirror the SDK's own. Lifecycle callbacks and child-view
 * helpers pass straight to the view, and getMap caches its wrapper after the first call. The host
 * must forward onCreate through onDestroy itself. getMapView returns the raw TextureMapView for
 * placement in a layout.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.ITextureMapView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;

public class TextureMapViewImpl extends AMap3DSDKNode<TextureMapView> implements ITextureMapView<TextureMapView> {
    private static final String TAG = "TextureMapViewImpl";

    /**
     * Holds the AMapImpl created on the first getMap call; it stays null until then.
     */
    protected IAMap mMap;

    /**
     * options must not be null, because its SDK node is read to build the view.
     */
    public TextureMapViewImpl(Context context, IAMapOptions<AMapOptions> options) {
        super(new TextureMapView(context, options.getSDKNode()));
    }

    public TextureMapViewImpl(Context context) {
        super(new TextureMapView(context));
    }

    public TextureMapViewImpl(Context context, AttributeSet attrs) {
        super(new TextureMapView(context, attrs));
    }

    public TextureMapViewImpl(Context context, AttributeSet attrs, int defTheme) {
        super(new TextureMapView(context, attrs, defTheme));
    }


    /**
     * The map wrapper is built once from the view's map and then returned on every later call.
     */
    @Override
    public IAMap getMap() {
        if (mMap == null) {
            mMap = new AMapImpl(mSDKNode.getMap());
        }
        return mMap;
    }

    @Override
    public void onCreate(Bundle bundle) {
        mSDKNode.onCreate(bundle);
    }

    @Override
    public void onResume() {
        mSDKNode.onResume();
    }

    @Override
    public void onPause() {
        mSDKNode.onPause();
    }

    /**
     * The bundle is handed unchanged to the view, which writes its own state into it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        mSDKNode.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        mSDKNode.onDestroy();
    }

    @Override
    public int getChildCount() {
        return mSDKNode.getChildCount();
    }

    /**
     * index is not checked here; out-of-range handling is left to the view's getChildAt.
     */
    @Override
    public View getChildAt(int index) {
        return mSDKNode.getChildAt(index);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        mSDKNode.addView(view, params);
    }

    @Override
    public void removeView(View view) {
        mSDKNode.removeView(view);
    }

    @Override
    public View getMapView() {
        return mSDKNode;
    }

    /**
     * SDK failures here are logged rather than thrown, and a null view skips the call entirely.
     */
    @Override
    public void loadWorldVectorMap(boolean value) {
        if (mSDKNode != null) {
            try {
                mSDKNode.loadWorldVectorMap(value);
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
    }
}
