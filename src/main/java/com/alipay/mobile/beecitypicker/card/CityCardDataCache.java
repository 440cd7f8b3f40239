package com.alipay.mobile.beecitypicker.card;

import android.content.Context;

import com.alipay.contentfusion.biz.export.rpc.resp.FetchBizCardFeedsResp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The city cards' answers kept per city code for the process, each with the time it was kept. */
enum CityCardDataCache {
    INSTANCE;

    private static final class Entry {
        final FetchBizCardFeedsResp resp;
        final long time;

        Entry(FetchBizCardFeedsResp resp, long time) {
            this.resp = resp;
            this.time = time;
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    /** The answer kept for a city, unless it is older than expireMillis. */
    FetchBizCardFeedsResp get(String cityCode, long expireMillis) {
        Entry e = cityCode == null ? null : entries.get(cityCode);
        if (e == null || System.currentTimeMillis() - e.time > expireMillis) {
            return null;
        }
        return e.resp;
    }

    void set(String cityCode, FetchBizCardFeedsResp resp) {
        if (cityCode != null && resp != null) {
            entries.put(cityCode, new Entry(resp, System.currentTimeMillis()));
        }
    }

    /** A fresher answer replaces the kept one (the context is the page's). */
    void save(Context context, String cityCode, FetchBizCardFeedsResp resp) {
        set(cityCode, resp);
    }
}
