// Stand-in for the open platform's app manager: keeps the last app infos JSON given and the event listeners by
// event code; an app started through the framework stand-in is told to the START_APP listeners.
package com.alipay.mobile.framework.service.ext.openplatform.service;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppManageServiceImpl implements AppManageService {
    private final Map<OpenplatformEventListener.EventCode, List<OpenplatformEventListener>> listeners = new ConcurrentHashMap<>();
    private volatile String appInfosJson;

    @Override
    public void updateAppInfosByJsonInfo(String json) {
        appInfosJson = json;
    }

    @Override
    public void registerOpenplatformEventListener(OpenplatformEventListener.EventCode eventCode, OpenplatformEventListener listener) {
        if (eventCode == null || listener == null) {
            return;
        }
        List<OpenplatformEventListener> list = listeners.get(eventCode);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(eventCode, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void notifyAppStart(String appId, Bundle params) {
        List<OpenplatformEventListener> list = listeners.get(OpenplatformEventListener.EventCode.START_APP);
        if (list == null) {
            return;
        }
        for (OpenplatformEventListener listener : list) {
            listener.onEvent(OpenplatformEventListener.EventCode.START_APP, appId, params);
        }
    }
}
