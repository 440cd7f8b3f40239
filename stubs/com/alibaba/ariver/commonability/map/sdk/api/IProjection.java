// Stand-in for the mini-app map layer's projection contract: a map SDK's conversion of a point to screen pixels.
package com.alibaba.ariver.commonability.map.sdk.api;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;

public interface IProjection<T> extends IMapSDKNode<T> {
    Point toScreenLocation(ILatLng latLng);
}
