package com.alibaba.android.mercury.core;

import com.alibaba.android.mercury.exception.MockException;
import com.alibaba.android.mercury.facade.IRequest;

/**
 * Mock数据分发
 */
public class MockDataDelivery implements Runnable {

    public final RequestTask requestTask;
    public final Object mockData;
    public final IRequest request;

    public MockDataDelivery(RequestTask requestTask, Object mockData, IRequest request) {
        this.requestTask = requestTask;
        this.mockData = mockData;
        this.request = request;
    }

    /**
     * Delivers mock data as a success. With no callback the data still reaches set's cache, the
     * latch is released and after() runs, as on the real request path.
     */
    @Override
    public void run() {
        Object data;
        try {
            data = mockData;
        } catch (Exception e) {
            throw new MockException("Mock数据配置错误!请检查Mock数据返回类型, id=" + requestTask.set.getId());
        }
        // 调用回调通知请求方
        if (requestTask.callback != null) {
            requestTask.callback.onSuccess(data);
        }
        // 缓存数据进内存
        requestTask.set.setCache(data);
        requestTask.latch.countDown();
        request.after(requestTask.set);
    }
}
