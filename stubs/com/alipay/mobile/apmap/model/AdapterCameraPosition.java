// Stand-in for the map adapter's camera position: one map SDK kind's camera position.
package com.alipay.mobile.apmap.model;

import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;

public class AdapterCameraPosition extends SimpleSDKContext {
    private com.amap.api.maps2d.model.CameraPosition cameraPosition_2d;
    private com.amap.api.maps.model.CameraPosition cameraPosition_3d;

    public AdapterCameraPosition(com.amap.api.maps2d.model.CameraPosition position) {
        super(DynamicSDKContext.MapSDK.AMap2D);
        cameraPosition_2d = position;
    }

    public AdapterCameraPosition(com.amap.api.maps.model.CameraPosition position) {
        super(DynamicSDKContext.MapSDK.AMap3D);
        cameraPosition_3d = position;
    }

    public com.amap.api.maps2d.model.CameraPosition getCameraPosition_2d() {
        return cameraPosition_2d;
    }

    public com.amap.api.maps.model.CameraPosition getCameraPosition_3d() {
        return cameraPosition_3d;
    }

    public float getZoom() {
        return cameraPosition_2d != null ? cameraPosition_2d.zoom : cameraPosition_3d != null ? cameraPosition_3d.zoom : 0;
    }
}
