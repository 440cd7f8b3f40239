package com.alibaba.aliyun.biz.ad;

import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.EventBus;

import java.util.Map;

/** The float ball's "show" event: the ball shows again once it has an ad. */
final class ShowEventHandler extends EventBus.Receiver {
    private final AdBollService service;

    ShowEventHandler(AdBollService service, String id) {
        super(id);
        this.service = service;
    }

    @Override
    public void onReceiver(Map<String, Object> params, Bundle extras) {
        if (service.luckyItem != null) {
            service.setBallVisible(true);
        }
    }
}
