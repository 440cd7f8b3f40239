// Stand-in for the mini-app map layer's image factory contract: a map SDK's marker images from bitmaps, views and resources.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IBitmapDescriptorFactory<T> extends IMapSDKNode<T> {
    IBitmapDescriptor fromBitmap(Bitmap bitmap);

    IBitmapDescriptor fromView(View view);

    IBitmapDescriptor fromResource(int resourceId);
}
