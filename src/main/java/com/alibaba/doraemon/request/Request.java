/*
 * Declares a request for an http, file or asset-style URL. It is configured through setters, most
 * of which return the request so calls can chain, and then launched with start(). It can be
 * paused, resumed or cancelled on its own or together with every request sharing a group id.
 * Caching is steered by a cache client, a cache key and the cacheable and read-cache-only flags.
 */
package com.alibaba.doraemon.request;

import com.alibaba.cdk.health.statistic.traffic.RequestStatisticsListener;
import com.alibaba.doraemon.Priority;

import java.util.Map;

public interface Request {

    /**
     * Integer codes for setMethod: GET through PATCH run from 0 to 7, and -1 is the deprecated
     * get-or-post value.
     */
    interface Method {
        public static final int DEPRECATED_GET_OR_POST = -1;

        public static final int GET = 0;

        public static final int POST = 1;

        public static final int PUT = 2;

        public static final int DELETE = 3;

        public static final int HEAD = 4;

        public static final int OPTIONS = 5;

        public static final int TRACE = 6;

        public static final int PATCH = 7;
    }

    static final String REQUEST_ARTIFACT = "REQUEST";

    static final String PROTOCAL_HTTP = "http";

    static final String PROTOCAL_FILE = "file";

    static final String PROTOCAL_ASSERT = "assert";

    /**
     * Keys for traffic figures, named for transmitted and received traffic, the traffic event and
     * the request URL.
     */
    static final String REQUEST_TRAFFIC_TX = "TRAFFIC_TX";

    static final String REQUEST_TRAFFIC_RX = "TRAFFIC_RX";

    static final String REQUEST_TRAFFIC_EVENT = "TRAFFIC_EVENT";

    static final String REQUEST_URL = "TRAFFIC_URL";

    Request setRequestUrl(String url);

    String getRequestUrl();

    /**
     * Unlike most setters here, this returns void, so it cannot sit inside a call chain.
     */
    void setMethod(int method);

    Request setRequestParam(String key, String value);

    Request setRequestParams(Map<String, String> params);

    Request setRequestBody(byte[] body);

    /**
     * A group id ties requests together so the group pause, resume and cancel calls act on all of
     * them at once.
     */
    void addReqest2Group(String groupId);

    void removeReqFromGroup(String groupId);

    Request setPriority(Priority priority);

    Priority getPriority();

    Request setPerfTag(String title);

    Request setRequestPolicy(RetryPolicy retryPolicy);

    Request setResponseReceiver(ResponseReceiver responseListener);

    Request setCacheClient(CacheClient cacheClient);

    Request setCacheable(boolean isCacheable);

    boolean isCacheable();

    boolean isReadCacheOnly();

    Request setCacheKey(String cacheKey);

    String getCacheKey();

    Request setTag(int tagKey, Object tagValue);

    Object getTag(int tagKey);

    Request setReadCacheOnly(boolean isReadCacheOnly);

    Request markHugeDownload();

    boolean isHugeDownload();

    boolean cancel(boolean isCacheCanceled);

    boolean isCanceled();

    void start();

    void resumeRequest();

    void cancelGroupRequest(boolean isCacheCanceled);

    void pauseGroupRequset();

    void resumeGroupRequest();

    void pauseRequset();

    /**
     * Also void, so it ends any chain it is used in.
     */
    void setUrlRewriter(UrlRewriter urlRewriter);

    void registerStatisticsListener(RequestStatisticsListener requestStatisticsListener);

    void unregisterStatisticsListener(RequestStatisticsListener requestStatisticsListener);

}
