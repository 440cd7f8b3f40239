/*
 * Holds custom map style settings for the 3D engine while giving callers on any backend the same
 * fluent API. The constructor picks the backend from the given context and creates the underlying
 * CustomMapStyleOptions only for 3D. Each setter forwards to that object when it exists and
 * otherwise does nothing, returning this either way so calls can be chained.
 * getCustomMapStyleOptions_3d() exposes the raw object, which is null on other backends or when
 * creating it failed.
 */
package com.alipay.mobile.apmap.model;

import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;
import com.alipay.mobile.nebula.util.H5Log;
import com.amap.api.maps.model.CustomMapStyleOptions;

public class AdapterCustomMapStyleOptions extends SimpleSDKContext {
    private static final String TAG = "AdapterCustomMapStyleOptions";

    private CustomMapStyleOptions customMapStyleOptions_3d;

    /**
     * There is no super call, so the no-argument SimpleSDKContext constructor runs and mMapSDK is
     * assigned here directly. A null context falls back to AMap2D with a warning.
     */
    public AdapterCustomMapStyleOptions(DynamicSDKContext sdkContext) {
        if (sdkContext == null) {
            this.mMapSDK = DynamicSDKContext.MapSDK.AMap2D;
            H5Log.w(TAG, "sdk context is null for default");
            return;
        }

        if (sdkContext.is2dMapSdk()) {
            this.mMapSDK = DynamicSDKContext.MapSDK.AMap2D;
        } else if (sdkContext.is3dMapSdk()) {
            this.mMapSDK = DynamicSDKContext.MapSDK.AMap3D;
            // Throwable is caught so that any error while creating the 3D options, including a
            // class-loading error, is logged and leaves the field null instead of failing
            // construction.
            try {
                customMapStyleOptions_3d = new CustomMapStyleOptions();
            } catch (Throwable t) {
                H5Log.e(TAG, t);
            }
        } else if (sdkContext.isWebMapSdk()) {
            this.mMapSDK = DynamicSDKContext.MapSDK.WebMap;
        }
    }

    /**
     * Reports false whenever no 3D options object exists, for example with a 2D or web context.
     */
    public boolean isEnable() {
        if (this.customMapStyleOptions_3d != null) {
            return customMapStyleOptions_3d.isEnable();
        }
        return false;
    }

    public AdapterCustomMapStyleOptions setEnable(boolean enable) {
        if (this.customMapStyleOptions_3d != null) {
            customMapStyleOptions_3d.setEnable(enable);
        }
        return this;
    }

    public AdapterCustomMapStyleOptions setStyleId(String styleId) {
        if (this.customMapStyleOptions_3d != null) {
            customMapStyleOptions_3d.setStyleId(styleId);
        }
        return this;
    }

    public AdapterCustomMapStyleOptions setStyleDataPath(String path) {
        if (this.customMapStyleOptions_3d != null) {
            customMapStyleOptions_3d.setStyleDataPath(path);
        }
        return this;
    }

    public AdapterCustomMapStyleOptions setStyleTexturePath(String path) {
        if (this.customMapStyleOptions_3d != null) {
            customMapStyleOptions_3d.setStyleTexturePath(path);
        }
        return this;
    }

    public AdapterCustomMapStyleOptions setStyleExtraPath(String path) {
        if (this.customMapStyleOptions_3d != null) {
            customMapStyleOptions_3d.setStyleExtraPath(path);
        }
        return this;
    }

    public AdapterCustomMapStyleOptions setStyleDataOverseaPath(String path) {
        if (this.customMapStyleOptions_3d != null) {
            customMapStyleOptions_3d.setStyleDataOverseaPath(path);
        }
        return this;
    }

    public CustomMapStyleOptions getCustomMapStyleOptions_3d() {
        return this.customMapStyleOptions_3d;
    }
}
