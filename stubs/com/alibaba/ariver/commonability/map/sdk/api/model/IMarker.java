// Stand-in for the mini-app map layer's marker contract: a map SDK's marker.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;

import java.util.List;

public interface IMarker<T> extends IMapSDKNode<T> {
    Object getObject();

    boolean isInfoWindowShown();

    void showInfoWindow();

    void hideInfoWindow();

    void setIcon(IBitmapDescriptor icon);

    ILatLng getPosition();

    String getTitle();

    String getSnippet();

    void setVisible(boolean visible);

    void setTitle(String title);

    void setSnippet(String snippet);

    void setRotateAngle(float rotateAngle);

    float getRotateAngle();

    void setObject(Object object);

    List<IBitmapDescriptor> getIcons();

    boolean isVisible();

    void setPosition(ILatLng position);

    void setPositionByPixels(int x, int y);

    String getId();

    void remove();

    void destroy();

    void setAnimation(IAnimation animation);

    void startAnimation();

    void setFlat(boolean flat);

    float getZIndex();

    void setZIndex(float zIndex);
}
