// Stand-in for the map adapter's overlay image: one image for whichever map SDK is in use (2D, 3D or web).
package com.alipay.mobile.apmap.model;

import android.graphics.Bitmap;

public class AdapterBitmapDescriptor {
    private final com.amap.api.maps2d.model.BitmapDescriptor bitmapDescriptor_2d;
    private final com.amap.api.maps.model.BitmapDescriptor bitmapDescriptor_3d;
    private final com.alipay.mobile.map.web.model.BitmapDescriptor bitmapDescriptor_web;

    public AdapterBitmapDescriptor(Bitmap bitmap) {
        bitmapDescriptor_2d = new com.amap.api.maps2d.model.BitmapDescriptor(bitmap);
        bitmapDescriptor_3d = new com.amap.api.maps.model.BitmapDescriptor(bitmap);
        bitmapDescriptor_web = new com.alipay.mobile.map.web.model.BitmapDescriptor(bitmap);
    }

    public com.amap.api.maps2d.model.BitmapDescriptor getBitmapDescriptor_2d() {
        return bitmapDescriptor_2d;
    }

    public com.amap.api.maps.model.BitmapDescriptor getBitmapDescriptor_3d() {
        return bitmapDescriptor_3d;
    }

    public com.alipay.mobile.map.web.model.BitmapDescriptor getBitmapDescriptor_web() {
        return bitmapDescriptor_web;
    }
}
