package com.alibaba.aliyun.biz.ad;

import android.os.Bundle;

import com.alibaba.aliyun.base.event.bus.EventBus;

import java.util.Map;

/** The float ball's "hidden" event: the ball hides; its countdown goes on. */
final class HiddenEventHandler extends EventBus.Receiver {
    private final AdBollService service;

    HiddenEventHandler(AdBollService service, String id) {
        super(id);
        this.service = service;
    }

    @Override
    public void onReceiver(Map<String, Object> params, Bundle extras) {
        service.setBallVisible(false);
    }
}
