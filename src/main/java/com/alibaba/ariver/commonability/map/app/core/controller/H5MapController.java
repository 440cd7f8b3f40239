package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;

/** Base of the map container's controllers: each works on the container that holds it. */
public class H5MapController {
    protected final H5MapContainer mMapContainer;

    public H5MapController(H5MapContainer mapContainer) {
        this.mMapContainer = mapContainer;
    }
}
