// Stand-in for the mini-app map layer's map view base: a frame that holds the map view its subclass makes, for the SDK of its options or the default SDK.
package com.alibaba.ariver.commonability.map.sdk.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMapOptions;

public abstract class BaseMapView extends FrameLayout implements MapSDKContext {
    protected MapSDK mMapSDK;
    protected IMapView mSDKNode;
    protected RVAMapOptions mMapOptions;

    public BaseMapView(Context context, RVAMapOptions options) {
        super(context);
        mMapOptions = options;
        init(context, null, 0);
    }

    public BaseMapView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /** Picks the SDK (the options' one, else the default) and lets the subclass make the map view. */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        if (mMapOptions != null) {
            mMapSDK = mMapOptions.getMapSDK();
        } else {
            mMapSDK = RVMapSDKUtils.is2dMapSdk() ? MapSDK.AMap2D : MapSDK.AMap3D;
        }
        onCreateMapView(context, attrs, defStyle);
    }

    protected abstract void onCreateMapView(Context context, AttributeSet attrs, int defStyle);

    public IMapView getSDKNode() {
        return mSDKNode;
    }

    @Override
    public MapSDK getMapSDK() {
        return mMapSDK;
    }

    @Override
    public boolean is2dMapSdk() {
        return mMapSDK == MapSDK.AMap2D;
    }

    @Override
    public boolean is3dMapSdk() {
        return mMapSDK == MapSDK.AMap3D;
    }
}
