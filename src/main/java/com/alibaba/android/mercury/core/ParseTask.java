/*
 * Runs on GalaxyPoolExecutor after a requester reports success. It calls the requester's after
 * hook, records the time since RequestCallback.startTime as costTime in the shared params, then
 * runs the parser's before, parse and after on the raw response. A parse HandlerException goes to
 * ParseErrorNotifier and a null result stops silently. Otherwise the data may be written to
 * ACache, is sent to ParseSuccessNotifier and stored as the set's cache, and the latch is released
 * for a sync fetchData.
 */
package com.alibaba.android.mercury.core;

import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.utils.ThreadUtils;

/**
 * 解析后的工作
 */
public class ParseTask implements Runnable {

    public final RequestCallback requestCallback;
    public final Object response;

    public ParseTask(RequestCallback requestCallback, Object response) {
        this.requestCallback = requestCallback;
        this.response = response;
    }

    @Override
    public void run() {
        // 对请求后数据的处理
        requestCallback.request.after(requestCallback.requestTask.set);

        //添加costTime到paramInfo
        requestCallback.requestTask.params.put("costTime", Long.toString((System.currentTimeMillis() - requestCallback.startTime)));
        MercuryCore.logger.monitor("fetchData [" + requestCallback.requestTask.set.getId() + "] use index [" + requestCallback.requestTask.set.getRequesterId()
                + "] request over used " + (System.currentTimeMillis() - requestCallback.startTime) + "ms, response=" + response);
        MercuryCore.logger.debug("mercury", "FetchData onSuccess, response=" + response);
        // 解析参数
        long startParseTime = System.currentTimeMillis();
        Object data;
        try {
            // 回调响应数据
            requestCallback.requestTask.set.setParamInfo(requestCallback.requestTask.params);
            requestCallback.parser.before(response);
            // Without a callback, the target type is String's generic superclass, which is
            // Object.class.
            data = requestCallback.parser.parse(
                    requestCallback.requestTask.set, requestCallback.requestTask.task.getId(),
                    response, null == requestCallback.requestTask.callback ? String.class.getGenericSuperclass()
                            : requestCallback.requestTask.callback.getType());
            requestCallback.parser.after(response);
        } catch (HandlerException he) {
            MercuryCore.logger.monitor("fetchData [" + requestCallback.requestTask.set.getId() + "] use index [" + requestCallback.requestTask.set.getParserId()
                    + "] parse exception msg=" + he.getMessage());
            ThreadUtils.back2MainThreadIfNeed(new ParseErrorNotifier(this, he));

            // Returning here skips caching, the success callback, setCache and countDown, so a
            // sync fetchData waits out its timeout.
            return; // 这一刀的return不要忘了奥
        }
        // 解析结果为空时不回调
        if (data == null) return;
        MercuryCore.logger.monitor("fetchData [" + requestCallback.requestTask.set.getId() + "] use index [" + requestCallback.requestTask.set.getParserId()
                + "] parse over used " + (System.currentTimeMillis() - startParseTime) + "\n\n");

        // 缓存数据
        long now = System.currentTimeMillis();
        // Flag condition 2 decides whether to store in ACache, and condition 3 is passed as
        // ACache.set's third argument; cacheEnabled is not consulted.
        if (Conditions.check(requestCallback.requestTask.flags, 2)) {
            ACache.getInstance().set(requestCallback.requestTask.set.getId(), data, Conditions.check(requestCallback.requestTask.flags, 3));
            MercuryCore.logger.monitor("fetchData [" + requestCallback.requestTask.set.getId() + "] store over used " + (System.currentTimeMillis() - now) + "ms");
        }

        // 这里使用UI线程进行回调并缓存结果
        ThreadUtils.back2MainThreadIfNeed(new ParseSuccessNotifier(this, data));
        // 缓存数据进内存
        requestCallback.requestTask.set.setCache(data);
        // Counted down after setCache so the thread waiting in fetchData reads the new data from
        // set.getCache().
        requestCallback.requestTask.latch.countDown();
    }
}
