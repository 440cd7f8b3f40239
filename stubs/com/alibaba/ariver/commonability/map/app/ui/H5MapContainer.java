// Stand-in for the mini-app map layer's page map container: its context and the SDK map it shows (none without a map
// engine), and whether the page debugs the map.
package com.alibaba.ariver.commonability.map.app.ui;

import android.content.Context;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;

public class H5MapContainer {
    public boolean debuggable;
    private final Context context;
    private final RVAMap map;

    public H5MapContainer(Context context, RVAMap map) {
        this.context = context;
        this.map = map;
    }

    public Context getContext() {
        return context;
    }

    public RVAMap getMap() {
        return map;
    }
}
