/*
 * Executes one fetch, inline or on the TaskManager pool. It resolves the requester and parser from
 * Container by the set's ids, calls the requester's before hook, then either delivers mock data or
 * starts the real request. Its public fields carry the set, callback, latch, flags, paramInfo and
 * MercuryTask through RequestCallback to the parse and notifier tasks, which read them directly.
 */
package com.alibaba.android.mercury.core;

import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.utils.ThreadUtils;
import com.alibaba.android.mercury.facade.Ctype;
import com.alibaba.android.mercury.facade.IParamSet;
import com.alibaba.android.mercury.facade.IParse;
import com.alibaba.android.mercury.facade.IRequest;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.fastjson.JSON;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 请求任务
 */
public class RequestTask implements Runnable {
    public final MercuryCore core;
    public final CountDownLatch latch;
    public final IParamSet set;
    public final GenericsCallback callback;
    public final Map params;
    public final int flags;
    public final MercuryTask task;

    public RequestTask(MercuryCore core, IParamSet set, GenericsCallback callback, CountDownLatch latch, MercuryTask task, Map params, int flags) {
        this.core = core;
        this.set = set;
        this.callback = callback;
        this.latch = latch;
        this.task = task;
        this.params = params;
        this.flags = flags;
    }

    @Override
    public void run() {

        MercuryCore.logger.monitor("Task is running, current thread is [" + Thread.currentThread().getName() + "]");

        try {
            IRequest requester = (IRequest) Container.get(set.getRequesterId(), Ctype.Requester);
            IParse parser = (IParse) Container.get(set.getParserId(), Ctype.Parser);
            // Both lookups must succeed; otherwise the HandlerException propagates to submitTask
            // or the pool before the before hook runs.
            if (requester == null || parser == null) { // Check and throwing exception direct.
                throw new HandlerException("Requester or parser not found!");
            }

            // Taken before requester.before, so ParseTask's costTime includes the before hook as
            // well as the request.
            long startTime = System.currentTimeMillis();
            requester.before(this.set);
            Object mock;
            // Mock data is used only in debug mode with non-null mock. It bypasses the parser and
            // goes to MockDataDelivery, which sets the cache and releases the latch but never
            // writes ACache.
            if ((mock = set.getMockData()) != null && MercuryCore.isDebuggable()) {
                MercuryCore.logger.monitor("fetchData [" + set.getId() + "] use mock data [" + JSON.toJSONString(mock) + "]");
                MercuryCore.logger.debug("mercury", "FetchData onSuccess, response=" + JSON.toJSONString(mock));
                // 这里使用UI线程进行回调并缓存结果
                ThreadUtils.back2MainThreadIfNeed(new MockDataDelivery(this, mock, requester));
            } else {
                requester.request(task.getId(), set, new RequestCallback(this, requester, startTime, parser));
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is wrapped; other runtime exceptions, including the
            // HandlerException above, pass through unchanged.
            throw new HandlerException("Internal Exception. \n" + e);
        }

    }
}
