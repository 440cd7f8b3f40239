// Stand-in for the mini-app map layer's SDK context: which map SDK an object belongs to.
package com.alibaba.ariver.commonability.map.sdk.utils;

public interface MapSDKContext {
    /** The map SDKs the layer can sit on. */
    enum MapSDK {
        AMap2D, AMap3D, WebMap, Google
    }

    MapSDK getMapSDK();

    boolean is2dMapSdk();

    boolean is3dMapSdk();
}
