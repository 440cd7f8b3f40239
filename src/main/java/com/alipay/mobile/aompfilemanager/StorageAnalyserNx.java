/*
 * Times JS API calls per page and reports each duration as an analytics event. `startEvent`
 * records a start timestamp for the page; `endEvent` removes it, computes the elapsed time and
 * sends an event with the app id, API name, cost and auto-close flag. Only `INebulaPage` instances
 * are tracked. Both methods are synchronized on the shared singleton because `ArrayMap` is not
 * thread-safe.
 */
package com.alipay.mobile.aompfilemanager;

import androidx.collection.ArrayMap;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;
import com.alipay.mobile.nebulax.integration.base.api.INebulaPage;

import java.util.Map;

public class StorageAnalyserNx {

    /**
     * A page has an entry only between its `startEvent` and its `endEvent`.
     */
    private Map<Page, Long> pageStartTimes;
    /**
     * `volatile` makes the double-checked locking in `get` publish a fully built instance.
     */
    private static volatile StorageAnalyserNx instance;

    private StorageAnalyserNx() {
        this.pageStartTimes = new ArrayMap<Page, Long>();
    }

    public static StorageAnalyserNx get() {
        if (instance == null) {
            synchronized (StorageAnalyserNx.class) {
                if (instance == null) {
                    instance = new StorageAnalyserNx();
                }
            }
        }
        return instance;
    }

    public synchronized void startEvent(Page nebulaPage) {
        if (!(nebulaPage instanceof INebulaPage)) {
            return;
        }
        // A repeated start keeps the earliest timestamp instead of resetting it.
        if (this.pageStartTimes.containsKey(nebulaPage)) {
            return;
        }
        this.pageStartTimes.put(nebulaPage, System.currentTimeMillis());
    }

    /**
     * 上报函数耗时
     */
    public synchronized void endEvent(Page nebulaPage, String jsApiName, boolean enableCloseDB) {
        if (!(nebulaPage instanceof INebulaPage)) {
            return;
        }

        // An end without a matching start is ignored; because the entry is removed below, a second
        // end is ignored too.
        if (!this.pageStartTimes.containsKey(nebulaPage)) {
            return;
        }
        App appContext = nebulaPage.getApp();
        long startTime = this.pageStartTimes.remove(nebulaPage);
        long cost = System.currentTimeMillis() - startTime;
        AntEvent.Builder builder = new AntEvent.Builder();
        builder.setEventID("1010358");
        builder.setBizType("middle");
        builder.setLoggerLevel(2);
        // An empty string stands in when the page has no app.
        builder.addExtParam("source_appid", appContext != null ? appContext.getAppId() : "");
        builder.addExtParam("referer_url", "");
        builder.addExtParam("js_api", jsApiName);
        // The cost is wall-clock milliseconds; for example, a start at 1000 and an end at 1250
        // reports "250".
        builder.addExtParam("costTime", String.valueOf(cost));
        builder.addExtParam("enableAutoCloseDB", String.valueOf(enableCloseDB));
        AntEvent event = builder.build();
        event.send();
    }
}
