// Stand-in for the mini-app map layer's marker options wrapper: the SDK's options (from the map SDK's factory; none
// when no factory is registered) with the icon, anchor and flatness a marker is added with.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

public class RVMarkerOptions extends RVMapSDKNode<IMarkerOptions> {
    public RVBitmapDescriptor icon;
    public float anchorU = 0.5f;
    public float anchorV = 1f;
    public boolean flat;

    public RVMarkerOptions(MapSDKContext context) {
        super(context);
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        mSDKNode = factory != null ? factory.newMarkerOptions() : null;
    }

    public RVMarkerOptions icon(RVBitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public RVMarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public RVMarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
