/*
 * Answers three indoor-map calls from a web page's JS bridge. Each handler reports success to the
 * page straight away. It then sends a bus message with a fixed event name, tied to the handler's
 * activity. Only showLocationInfo carries data: the page's resource id, under a renamed key.
 */
package com.alibaba.aliyun.biz.h5;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;

import java.util.HashMap;
import java.util.Map;

public class YunQiIndoorMapJsBridgeHandler extends AbstractJsBridgeBizHandler {

    /**
     * Each constant's value matches the name of one handler method below.
     */
    public static final String JS_BRIDGE_INDOOR_MAP_START_LOCATION = "startIndoorLocation";
    public static final String JS_BRIDGE_INDOOR_MAP_STOP_LOCATION = "stopIndoorLocation";
    public static final String JS_BRIDGE_INDOOR_MAP_SHOW_LOCATION_INFO = "showLocationInfo";
    /**
     * The page's parameter name for the resource id; it is forwarded under the key "resourceId".
     */
    public static final String JS_BRIDGE_PARAM_RESOURCEID = "map_resource_id";

    @ALYWVEvent
    public void startIndoorLocation(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        // Success is returned before the message is sent, so the page never learns whether
        // anything received it.
        wvCallBackContext.success(WVResult.RET_SUCCESS);
        Bus.getInstance().send(this.activity, new Message("yunqi_indoor_map_start_location", null));
    }

    @ALYWVEvent
    public void stopIndoorLocation(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        wvCallBackContext.success(WVResult.RET_SUCCESS);
        Bus.getInstance().send(this.activity, new Message("yunqi_indoor_map_stop_location", null));
    }

    @ALYWVEvent
    public void showLocationInfo(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        wvCallBackContext.success(WVResult.RET_SUCCESS);
        // A missing parameter yields null here, and the message is still sent with a null
        // resourceId.
        String resourceId = params.get(JS_BRIDGE_PARAM_RESOURCEID);
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("resourceId", resourceId);
        Bus.getInstance().send(this.activity, new Message("yunqi_indoor_map_location_info", p));
    }

}
