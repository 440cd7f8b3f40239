/*
 * Converts a latitude/longitude pair from the request into on-screen x/y in density-independent
 * pixels using the map's current projection. It answers through the callback with an error when
 * the context, map, projection or projected point is missing, and with an invalid-parameter
 * response when either coordinate is absent.
 */
package com.alibaba.ariver.commonability.map.app.api;

import android.content.Context;
import android.graphics.Point;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVProjection;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.fastjson.JSONObject;

public class MapToScreenAPI extends H5MapAPI {
    @Override
    public void call(H5MapContainer mapContainer, JSONObject data, H5JsCallback callback) {
        Context context = mapContainer.getContext();
        RVAMap map = mapContainer.getMap();
        RVProjection projection = map != null ? map.getProjection() : null;
        if (projection == null || context == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        // A missing value defaults to -1.0, and either coordinate equal to -1.0 gives
        // INVALID_PARAM, including a coordinate that was actually sent as -1.0.
        double latitude = H5MapUtils.getDoubleValue(data, "latitude", -1.0);
        double longitude = H5MapUtils.getDoubleValue(data, "longitude", -1.0);
        if (latitude == -1.0 || longitude == -1.0) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // The lat/lng is built against this map instance before it is projected.
        RVLatLng latLng = new RVLatLng(map, latitude, longitude);
        Point point = projection.toScreenLocation(latLng);
        if (point == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // The projection returns pixels, which DimensionUtil converts to density-independent
        // pixels using this context.
        jsonObject.put("x", DimensionUtil.px2dip(context, point.x));
        jsonObject.put("y", DimensionUtil.px2dip(context, point.y));
        callback.sendBridgeResult(jsonObject);
    }
}
