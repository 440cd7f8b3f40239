/*
 * Wraps a circle from one of three map backends (2D, 3D or web) behind one type and records that
 * backend in the inherited SDK context. Each constructor stores only its own argument, so at most
 * one backing field is non-null.
 */
package com.alipay.mobile.apmap.model;

import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.map.web.model.Circle;

public class AdapterCircle extends SimpleSDKContext {
    private static final String TAG = "AdapterCircle";

    private com.amap.api.maps2d.model.Circle circle_2d;
    private com.amap.api.maps.model.Circle circle_3d;
    private Circle circle_web;

    public AdapterCircle(com.amap.api.maps2d.model.Circle circle2d) {
        super(DynamicSDKContext.MapSDK.AMap2D);
        this.circle_2d = circle2d;
        // A null circle is kept and only logged, so remove() later finds no backing object and
        // does nothing.
        if (this.circle_2d == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "circle is null for 2d");
        }
    }

    public AdapterCircle(com.amap.api.maps.model.Circle circle3d) {
        super(DynamicSDKContext.MapSDK.AMap3D);
        this.circle_3d = circle3d;
        if (this.circle_3d == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "circle is null for 3d");
        }
    }

    public AdapterCircle(Circle circleWeb) {
        super(DynamicSDKContext.MapSDK.WebMap);
        this.circle_web = circleWeb;
        if (this.circle_web == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "circle is null for web");
        }
    }

    /**
     * Removes whichever backing circle is set, checking 2D, then 3D, then web. When none is set,
     * the call is a no-op.
     */
    public void remove() {
        if (this.circle_2d != null) {
            this.circle_2d.remove();
        } else if (this.circle_3d != null) {
            this.circle_3d.remove();
        } else if (this.circle_web != null) {
            this.circle_web.remove();
        }
    }
}
