/*
 * Reports which map SDK variant is in use, as a MapSDK value and one boolean test per variant.
 */
package com.alipay.mobile.apmap.util;

/**
 * dynamic sdk context
 */
public interface DynamicSDKContext {
    boolean is2dMapSdk();

    boolean is3dMapSdk();

    boolean isWebMapSdk();

    boolean isGoogleMapSdk();

    MapSDK getMapSDK();

    enum MapSDK {
        AMap2D,
        AMap3D,
        WebMap,
        Google,
    }
}
