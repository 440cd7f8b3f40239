/*
 * Builds a my-location style by asking the SDK factory for the context to create a new node, then
 * forwards icon, stroke, fill and type settings to it. Unlike the other wrappers, it creates its
 * own node instead of receiving one.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVMyLocationStyle extends RVMapSDKNode<IMyLocationStyle> {

    private static final String TAG = "RVMyLocationStyle";

    public RVMyLocationStyle(RVMapSDKContext rvContext) {
        super(rvContext);
        // A null context is only logged, and no node is created here.
        if (rvContext == null) {
            RVLogger.w(TAG, "sdk context is null for default");
        } else {
            IMapSDKFactory factory =
                MapSDKManager.INSTANCE.getFactoryByContext(rvContext);
            // A missing factory also leaves the node null, so every setter below does nothing.
            mSDKNode = (null != factory) ? factory.newMyLocationStyle()
                : null;
        }

    }

    public void myLocationIcon(RVBitmapDescriptor icon) {
        // A null icon is skipped.
        if (null != mSDKNode && icon != null) {
            mSDKNode.myLocationIcon(icon.getSDKNode());
        }
    }

    public void strokeColor(int color) {
        if (null != mSDKNode) {
            mSDKNode.strokeColor(color);
        }
    }

    public void strokeWidth(float width) {
        if (null != mSDKNode) {
            mSDKNode.strokeWidth(width);
        }
    }

    public void radiusFillColor(int color) {
        if (null != mSDKNode) {
            mSDKNode.radiusFillColor(color);
        }
    }

    public void myLocationType(int type) {
        if (null != mSDKNode) {
            mSDKNode.myLocationType(type);
        }
    }
}
