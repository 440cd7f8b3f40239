// Stand-in for the mini-app map layer's bitmap descriptor contract: a map SDK's marker or overlay image.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import android.graphics.Bitmap;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IBitmapDescriptor<T> extends IMapSDKNode<T> {
    /** The image as a bitmap, when the SDK keeps one. */
    Bitmap getBitmap();
}
