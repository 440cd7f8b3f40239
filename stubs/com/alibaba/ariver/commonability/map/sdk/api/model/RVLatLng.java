// Stand-in for the mini-app map layer's coordinate wrapper: a point of the given SDK, made by its factory (none when no factory is registered), and its latitude and longitude.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

public class RVLatLng extends RVMapSDKNode<ILatLng> {
    public RVLatLng(ILatLng sdkNode) {
        super(sdkNode, sdkNode);
    }

    public RVLatLng(MapSDKContext context, double latitude, double longitude) {
        super(context);
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        mSDKNode = factory != null ? factory.newLatLng(latitude, longitude) : null;
    }

    public double getLatitude() {
        return mSDKNode.getLatitude();
    }

    public double getLongitude() {
        return mSDKNode.getLongitude();
    }
}
