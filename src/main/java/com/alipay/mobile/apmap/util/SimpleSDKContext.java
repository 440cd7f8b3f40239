/*
 * Fixed implementation of DynamicSDKContext that stores one MapSDK value chosen at construction
 * and answers every query by comparing against it.
 */
package com.alipay.mobile.apmap.util;

/**
 * simple sdk context
 */
public class SimpleSDKContext implements DynamicSDKContext {
    protected MapSDK mMapSDK;

    public SimpleSDKContext() {
        // Defaults to AMap2D when no choice is given.
        mMapSDK = MapSDK.AMap2D;
    }

    public SimpleSDKContext(boolean is2dMap) {
        mMapSDK = is2dMap ? MapSDK.AMap2D : MapSDK.AMap3D;
    }

    public SimpleSDKContext(MapSDK mapSDK) {
        // A null here is stored as is, so every is*MapSdk check returns false and getMapSDK
        // returns null.
        mMapSDK = mapSDK;
    }

    public SimpleSDKContext(DynamicSDKContext dynamicContext) {
        // Copies the other context's value once, with no link kept afterwards; a null context
        // falls back to AMap2D.
        mMapSDK = dynamicContext != null ? dynamicContext.getMapSDK() : MapSDK.AMap2D;
    }

    @Override
    public boolean is2dMapSdk() {
        return mMapSDK == MapSDK.AMap2D;
    }

    @Override
    public boolean is3dMapSdk() {
        return mMapSDK == MapSDK.AMap3D;
    }

    @Override
    public boolean isWebMapSdk() {
        return mMapSDK == MapSDK.WebMap;
    }

    @Override
    public boolean isGoogleMapSdk() {
        return mMapSDK == MapSDK.Google;
    }

    @Override
    public MapSDK getMapSDK() {
        return mMapSDK;
    }
}
