// Stand-in for the mini-app map layer's my-location style contract: icon, stroke, fill and mode of the user's position dot.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IMyLocationStyle<T> extends IMapSDKNode<T> {
    void myLocationIcon(IBitmapDescriptor icon);

    void strokeColor(int color);

    void strokeWidth(float width);

    void radiusFillColor(int color);

    void myLocationType(int type);
}
