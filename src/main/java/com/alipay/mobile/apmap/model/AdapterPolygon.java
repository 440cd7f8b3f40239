/*
 * Wraps a polygon from the 2D, 3D or web backend behind one type. Each constructor records its
 * backend in the inherited SDK context and stores only its own argument, so at most one backing
 * field is non-null. remove, setVisible and isVisible forward to the first set field in the order
 * 2D, 3D, web. The getters return the raw backing objects, which are null for the other backends.
 */
package com.alipay.mobile.apmap.model;

import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.map.web.model.Polygon;

public class AdapterPolygon extends SimpleSDKContext {
    private static final String TAG = "AdapterPolygon";

    private com.amap.api.maps2d.model.Polygon polygon_2d;
    private com.amap.api.maps.model.Polygon polygon_3d;
    private Polygon polygon_web;

    public AdapterPolygon(com.amap.api.maps2d.model.Polygon polygon2d) {
        super(DynamicSDKContext.MapSDK.AMap2D);
        this.polygon_2d = polygon2d;

        // A null polygon is logged but kept, which makes every operation below a no-op and
        // isVisible() false.
        if (this.polygon_2d == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "polygon is null for 2d");
        }
    }

    public AdapterPolygon(com.amap.api.maps.model.Polygon polygon3d) {
        super(DynamicSDKContext.MapSDK.AMap3D);
        this.polygon_3d = polygon3d;

        if (this.polygon_3d == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "polygon is null for 3d");
        }
    }

    public AdapterPolygon(Polygon polygonWeb) {
        super(DynamicSDKContext.MapSDK.WebMap);
        this.polygon_web = polygonWeb;

        if (this.polygon_web == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "polygon is null for web");
        }
    }

    /**
     * Returns null unless this adapter was built from a 2D polygon. The 3D and web getters below
     * follow the same rule for their own backends.
     */
    public com.amap.api.maps2d.model.Polygon getPolygon_2d() {
        return polygon_2d;
    }

    public com.amap.api.maps.model.Polygon getPolygon_3d() {
        return polygon_3d;
    }

    public Polygon getPolygon_web(){
        return polygon_web;
    }

    public void remove() {
        if (this.polygon_2d != null) {
            this.polygon_2d.remove();
        } else if (this.polygon_3d != null) {
            this.polygon_3d.remove();
        } else if (this.polygon_web != null) {
            this.polygon_web.remove();
        }
    }

    public void setVisible(boolean visible) {
        if (this.polygon_2d != null) {
            this.polygon_2d.setVisible(visible);
        } else if (this.polygon_3d != null) {
            this.polygon_3d.setVisible(visible);
        } else if (this.polygon_web != null) {
            this.polygon_web.setVisible(visible);
        }
    }

    /**
     * With no backing polygon the result is false rather than an exception.
     */
    public boolean isVisible() {
        if (this.polygon_2d != null) {
            return this.polygon_2d.isVisible();
        } else if (this.polygon_3d != null) {
            return this.polygon_3d.isVisible();
        } else if (this.polygon_web != null) {
            return this.polygon_web.isVisible();
        }
        return false;
    }
}
