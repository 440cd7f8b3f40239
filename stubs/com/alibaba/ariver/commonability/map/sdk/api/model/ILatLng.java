// Stand-in for the mini-app map layer's coordinate contract: a map SDK's latitude/longitude point.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface ILatLng<T> extends IMapSDKNode<T> {
    double getLatitude();

    double getLongitude();
}
