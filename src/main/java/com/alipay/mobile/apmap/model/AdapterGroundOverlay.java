/*
 * Wraps an image ground overlay from the 2D, 3D or web map backend behind one type. Each
 * constructor stores its own argument and tags the inherited SDK context with that backend, so at
 * most one of the three fields is set. Every operation checks the fields in the order 2D, 3D, web
 * and forwards to the first non-null one. When none is set, the setters do nothing and isVisible()
 * returns false.
 */
package com.alipay.mobile.apmap.model;

import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.map.web.model.GroundOverlay;

public class AdapterGroundOverlay extends SimpleSDKContext {
    private static final String TAG = "AdapterGroundOverlay";
    /**
     * These fields are package-private, so other classes in this package can reach the backing
     * overlays directly.
     */
    com.amap.api.maps2d.model.GroundOverlay groundOverlay_2d;
    com.amap.api.maps.model.GroundOverlay groundOverlay_3d;
    GroundOverlay groundOverlay_web;

    public AdapterGroundOverlay(com.amap.api.maps2d.model.GroundOverlay groundoverlay) {
        super(DynamicSDKContext.MapSDK.AMap2D);
        this.groundOverlay_2d = groundoverlay;
        // A null overlay is only logged, which leaves the adapter with no backend and turns all
        // later calls into no-ops.
        if (this.groundOverlay_2d == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "ground overlay is null for 2d");
        }
    }

    public AdapterGroundOverlay(com.amap.api.maps.model.GroundOverlay groundOverlay) {
        super(DynamicSDKContext.MapSDK.AMap3D);
        this.groundOverlay_3d = groundOverlay;
        if (this.groundOverlay_3d == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "ground overlay is null for 3d");
        }
    }

    public AdapterGroundOverlay(GroundOverlay groundOverlay) {
        super(DynamicSDKContext.MapSDK.WebMap);
        this.groundOverlay_web = groundOverlay;
        if (this.groundOverlay_web == null) {
            LoggerFactory.getTraceLogger().warn(TAG, "ground overlay is null for web");
        }
    }

    public void remove() {
        if (this.groundOverlay_2d != null) {
            this.groundOverlay_2d.remove();
        } else if (this.groundOverlay_3d != null) {
            this.groundOverlay_3d.remove();
        } else if (this.groundOverlay_web != null) {
            this.groundOverlay_web.remove();
        }
    }

    /**
     * Takes the descriptor that matches the overlay's backend from the adapter descriptor. The
     * descriptor must be non-null whenever a backing overlay is set, or this throws
     * NullPointerException.
     */
    public void setImage(AdapterBitmapDescriptor adapterBitmapDescriptor) {
        if (this.groundOverlay_2d != null) {
            this.groundOverlay_2d.setImage(adapterBitmapDescriptor.getBitmapDescriptor_2d());
        } else if (this.groundOverlay_3d != null) {
            this.groundOverlay_3d.setImage(adapterBitmapDescriptor.getBitmapDescriptor_3d());
        } else if (this.groundOverlay_web != null) {
            this.groundOverlay_web.setImage(adapterBitmapDescriptor.getBitmapDescriptor_web());
        }
    }

    public void setVisible(boolean visible) {
        if (this.groundOverlay_2d != null) {
            this.groundOverlay_2d.setVisible(visible);
        } else if (this.groundOverlay_3d != null) {
            this.groundOverlay_3d.setVisible(visible);
        } else if (this.groundOverlay_web != null) {
            this.groundOverlay_web.setVisible(visible);
        }
    }

    /**
     * Returns false rather than throwing when no backing overlay exists, so a missing overlay
     * reads as hidden.
     */
    public boolean isVisible() {
        if (this.groundOverlay_2d != null) {
            return this.groundOverlay_2d.isVisible();
        } else if (this.groundOverlay_3d != null) {
            return this.groundOverlay_3d.isVisible();
        } else if (this.groundOverlay_web != null) {
            return this.groundOverlay_web.isVisible();
        }
        return false;
    }
}
