// Stand-in for the mini-app map layer's map wrapper: a map SDK's map object and the SDK it belongs to.
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

public class RVAMap extends RVMapSDKNode<IAMap> {
    public RVAMap(IAMap sdkNode) {
        super(sdkNode, sdkNode);
    }

    /** The map's projection, or null when its SDK map has none. */
    public RVProjection getProjection() {
        IProjection p = mSDKNode == null ? null : mSDKNode.getProjection();
        return p == null ? null : new RVProjection(p);
    }

    /** The SDKs' my-location type that shows the position once without following it. */
    public static int LOCATION_TYPE_LOCATE(MapSDKContext context) {
        return 1;
    }

    /** The marker the SDK map added, wrapped (a wrapper of none when the map has no engine). */
    public com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker addMarker(
            com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions options) {
        return new com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker(
                mSDKNode == null ? null : mSDKNode.addMarker(options));
    }

    public void setLocationSource(RVLocationSource source) {
        if (mSDKNode != null) {
            mSDKNode.setLocationSource(source);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (mSDKNode != null) {
            mSDKNode.setMyLocationEnabled(enabled);
        }
    }

    public void setMyLocationType(int type) {
        if (mSDKNode != null) {
            mSDKNode.setMyLocationType(type);
        }
    }
}
