package com.alibaba.aliyun.biz.ad;

import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.EventBus;

import java.util.Map;

/** The stop event (the debug page's stop button): the ball goes and the service stops. */
final class StopEventHandler extends EventBus.Receiver {
    private final AdBollService service;

    StopEventHandler(AdBollService service, String id) {
        super(id);
        this.service = service;
    }

    @Override
    public void onReceiver(Map<String, Object> params, Bundle extras) {
        service.dismiss();
    }
}
