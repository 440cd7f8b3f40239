// Stand-in for the mini-app map layer's camera update factory contract: camera moves of a map SDK.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;

public interface ICameraUpdateFactory<T> extends IMapSDKNode<T> {
    ICameraUpdate newLatLngZoom(ILatLng latLng, float zoom);

    ICameraUpdate newLatLngBoundsRect(ILatLngBounds bounds, int left, int top, int right, int bottom);

    ICameraUpdate zoomTo(float zoom);

    ICameraUpdate newLatLngBounds(ILatLngBounds bounds, int padding);

    ICameraUpdate changeLatLng(ILatLng latLng);

    ICameraUpdate newLatLng(ILatLng latLng);

    ICameraUpdate changeTilt(float tilt);

    ICameraUpdate changeBearing(float bearing);

    ICameraUpdate newCameraPosition(ICameraPosition cameraPosition);
}
