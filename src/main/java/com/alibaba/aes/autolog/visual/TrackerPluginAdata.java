/*
 * Holds shared state for charting tracked data: the current page id, query keys, chart choices and
 * a cache of fetched schema strings per page id. trackData(Object) resolves the page id on a
 * background thread and turns the time choice into query keys. When a pid config and a page id
 * exist, it fetches the page's schema through AESHttp, caches it and asks ViewTreeStatusObservable
 * to rebuild. trackData(boolean) skips the fetch when a cached schema exists and the time choice
 * has not changed. The setters write plain fields without locking.
 */
package com.alibaba.aes.autolog.visual;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.aes.AES;
import com.alibaba.aes.autolog.util.AESHttp;
import com.alibaba.aes.autolog.util.AESUtil;
import com.alibaba.aes.autolog.util.Async;

public class TrackerPluginAdata {
    public static final String TAG = "TrackerPluginAdata";
    public static volatile TrackerPluginAdata INSTANCE;
    public volatile String pageId;
    /**
     * Not volatile; trackData(Object, boolean) writes it on the caller's thread.
     */
    public boolean switchPage;
    // 按pageId缓存的schema
    public final LruCache<String, String> schemaCache = new LruCache<>(124);
    public String dataIndicators= "PV";
    public String dataHandle= "数值";
    public String timeSelect = "今天";

    public volatile String[] keys;

    private TrackerPluginAdata() {
    }

    public static TrackerPluginAdata getInstance() {

        if (INSTANCE == null) {
            synchronized (TrackerPluginAdata.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TrackerPluginAdata();
                }
            }
        }
        return INSTANCE;
    }

    public String getDataHandle() {
        return dataHandle;
    }

    public String getDataIndicators() {
        return dataIndicators;
    }

    /**
     * Returns null for a null or empty id and on a cache miss.
     */
    public String getSchema(String pageId) {

        if (TextUtils.isEmpty(pageId)) {
            return null;
        }
        return schemaCache.get(pageId);
    }

    public String getTimeSelect() {
        return timeSelect;
    }

    public boolean isSwitchPage() {
        return switchPage;
    }

    public void setDataHandle(String dataHandle) {
        this.dataHandle = dataHandle;
    }

    public void setDataIndicators(String dataIndicators) {
        this.dataIndicators = dataIndicators;
    }

    public void setSchema(String pageId, String schema) {

        // An empty fetch result is not stored, so an older cached schema for that page stays in
        // use.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(schema)) {
            return;
        }
        schemaCache.put(pageId, schema);
    }

    public void setSwitchPage(boolean switchPage) {
        this.switchPage = switchPage;
    }

    public void setTimeSelect(String timeSelect) {
        this.timeSelect = timeSelect;
    }

    /**
     * 绘制可视化图表
     *
     * @param noTimeChange true且已有schema时直接构建，否则重新拉取数据
     */
    public void trackData(boolean noTimeChange) {

        //没有pageId时直接返回
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        //已有schema时直接构建，否则重新拉取
        if (noTimeChange && !TextUtils.isEmpty(getSchema(pageId))) {
            ViewTreeStatusObservable.getInstance().visualizedBuild();
        } else {
            trackData(pageId);
        }

    }

    public void trackData(Object page, boolean switchPage) {
        this.switchPage = switchPage;
        trackData(page);
    }

    public void trackData(final Object page) {
        Async.runOnBgThread(new Runnable() {
            @Override
            public void run() {
                String id = AES.getPageID(page);
                // pageId is written even when empty, which makes trackData(boolean) return early
                // until a page with a non-empty id is tracked.
                pageId = id;
                //设置查询条件的key
                String[] queryKeys = AESUtil.getDateSelect(timeSelect);
                keys = queryKeys;
                String pid = AES.getConfig("pid");
                // With no pid or no page id, nothing is fetched and no rebuild is requested.
                if (!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(id)) {
                    setSchema(id, AESHttp.instance().queryXPath(queryKeys, pid, id));
                    ViewTreeStatusObservable.getInstance().visualizedBuild();
                }
            }
        });
    }


}
