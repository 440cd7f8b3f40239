// Stand-in for the mini-app map layer's ground overlay contract: an image laid on the map, shown or hidden, removable.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IGroundOverlay<T> extends IMapSDKNode<T> {
    void remove();

    void setImage(IBitmapDescriptor image);

    void setVisible(boolean visible);

    boolean isVisible();
}
