package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.webview.IWVWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands an {@link AliyunWVWebview}'s life events (300 init ... 304 activity result) to the listeners it registered,
 * each once, in the order they were added.
 */
public class AliyunWebViewEventService {
    private final List<AliyunWebViewEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addEventListener(AliyunWebViewEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventListener(AliyunWebViewEventListener listener) {
        listeners.remove(listener);
    }

    public void onEvent(Activity activity, int eventType, IWVWebView wvWebView, Object... args) {
        for (AliyunWebViewEventListener listener : listeners) {
            listener.onWebViewEvent(activity, eventType, wvWebView, args);
        }
    }
}
