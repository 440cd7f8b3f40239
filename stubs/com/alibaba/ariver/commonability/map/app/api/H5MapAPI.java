// Stand-in for the mini-app map layer's JS-API base: one map API, called with the page's map container, the call's
// data and the callback to the page.
package com.alibaba.ariver.commonability.map.app.api;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.fastjson.JSONObject;

public abstract class H5MapAPI {
    public abstract void call(H5MapContainer mapContainer, JSONObject data, H5JsCallback callback);
}
