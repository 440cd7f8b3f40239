package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.service.WVEventContext;

/**
 * Events 100020-100022 (start/stop indoor location, show a location's info): handed to the built
 * {@link YunQiIndoorMapJsBridgeHandler}, which passes them on to the map on the bus.
 */
public class ResultBizHandler extends BizHandlerBase {
    private final YunQiIndoorMapJsBridgeHandler map = new YunQiIndoorMapJsBridgeHandler();

    public ResultBizHandler(Activity activity, AliyunWVWebview webview) {
        super(activity, webview);
        map.activity = activity;
    }

    @Override
    public void handler(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters) {
        if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_INDOOR_MAP_START_LOCATION) {
            map.startIndoorLocation(params(eventParameters), callback());
        } else if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_INDOOR_MAP_STOP_LOCATION) {
            map.stopIndoorLocation(params(eventParameters), callback());
        } else if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_INDOOR_MAP_SHOW_LOCATION_INFO) {
            map.showLocationInfo(params(eventParameters), callback());
        }
    }
}
