/*
 * Wraps an AMap MapView behind the IMapView interface, building the view in one of four
 * constructors that mirror the SDK's own. The host forwards lifecycle events through onCreate,
 * onResume, onPause, onSaveInstanceState and onDestroy, and each is passed straight to the view.
 * getMap wraps the view's map lazily and caches the wrapper in mMap. getMapView exposes the raw
 * view so it can be added to a layout.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;

public class MapViewImpl extends AMap3DSDKNode<MapView> implements IMapView<MapView> {

    private static final String TAG = "MapViewImpl";

    /**
     * Cached map wrapper, set on the first getMap call and reused after that.
     */
    protected IAMap mMap;

    /**
     * options must be non-null, because its SDK node is read before the view is built.
     */
    public MapViewImpl(Context context, IAMapOptions<AMapOptions> options) {
        super(new MapView(context, options.getSDKNode()));
    }

    public MapViewImpl(Context context) {
        super(new MapView(context));
    }

    public MapViewImpl(Context context, AttributeSet attrs) {
        super(new MapView(context, attrs));
    }

    public MapViewImpl(Context context, AttributeSet attrs, int defTheme) {
        super(new MapView(context, attrs, defTheme));
    }

    /**
     * The view's getMap is consulted only once; every later call returns the same AMapImpl.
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

    @Override
    public View getChildAt(int index) {
        // index is passed through unchecked, so range handling is that of the view's own
        // getChildAt.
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
     * Any Throwable from the SDK is logged and swallowed, so a failed world vector map load does
     * not reach the caller; a null view skips the call.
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
