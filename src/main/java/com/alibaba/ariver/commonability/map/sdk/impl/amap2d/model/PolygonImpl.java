/*
 * Adapts a 2D SDK Polygon to the IPolygon interface, forwarding removal and visibility calls to
 * the wrapped polygon.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IPolygon;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.Polygon;

public class PolygonImpl extends AMap2DSDKNode<Polygon> implements IPolygon<Polygon> {
    public PolygonImpl(Polygon polygon) {
        super(polygon);
    }

    @Override
    public void remove() {
        // Each method checks mSDKNode for null first, so a wrapper built around null silently
        // ignores remove and setVisible.
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() {
        if (mSDKNode != null) {
            return mSDKNode.isVisible();
        }
        // With no wrapped polygon, the wrapper reports itself as not visible.
        return false;
    }
}
