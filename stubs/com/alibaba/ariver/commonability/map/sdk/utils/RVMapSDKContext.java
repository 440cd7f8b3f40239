// Stand-in for the mini-app map layer's SDK context holder: keeps the SDK it is made with (none when made without one).
package com.alibaba.ariver.commonability.map.sdk.utils;

public class RVMapSDKContext implements MapSDKContext {
    protected MapSDK mMapSDK;

    public RVMapSDKContext() {
    }

    public RVMapSDKContext(MapSDK mapSDK) {
        this.mMapSDK = mapSDK;
    }

    /** The 2D SDK when {@code is2dMapSdk}, else the 3D one. */
    public RVMapSDKContext(boolean is2dMapSdk) {
        this.mMapSDK = is2dMapSdk ? MapSDK.AMap2D : MapSDK.AMap3D;
    }

    public RVMapSDKContext(MapSDKContext context) {
        this.mMapSDK = context != null ? context.getMapSDK() : null;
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
