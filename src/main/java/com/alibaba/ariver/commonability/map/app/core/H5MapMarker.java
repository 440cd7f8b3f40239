package com.alibaba.ariver.commonability.map.app.core;

import com.alibaba.ariver.commonability.map.app.data.LocationMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;

/** A marker of the page's map: the page's marker data and the SDK marker drawn for it. */
public class H5MapMarker {
    public LocationMarker marker;
    public final RVMarker sdkMarker;

    public H5MapMarker(LocationMarker marker, RVMarker sdkMarker) {
        this.marker = marker;
        this.sdkMarker = sdkMarker;
    }

    public void setRotateAngle(float angle) {
        if (sdkMarker != null) {
            sdkMarker.setRotateAngle(angle);
        }
    }
}
