// Stand-in for the map component's JS-API callback: the map's answers handed to the bridge's callback.
package com.alibaba.ariver.commonability.map.app.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

public class RVContextCallback extends H5JsCallback {
    public RVContextCallback(BridgeCallback callback) {
        super(callback);
    }
}
