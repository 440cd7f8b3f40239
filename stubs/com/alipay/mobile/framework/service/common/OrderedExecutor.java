// Stand-in for the mobile framework's ordered executor: tasks submitted under one key run one after another.
package com.alipay.mobile.framework.service.common;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class OrderedExecutor {
    private final Executor executor;
    private final Map<String, ArrayDeque<Runnable>> queues = new HashMap<>();

    public OrderedExecutor(Executor executor) {
        this.executor = executor;
    }

    public void submit(String key, Runnable task) {
        synchronized (queues) {
            ArrayDeque<Runnable> q = queues.get(key);
            if (q != null) {
                q.add(task);
                return;
            }
            queues.put(key, new ArrayDeque<Runnable>());
        }
        executor.execute(() -> runChain(key, task));
    }

    private void runChain(String key, Runnable first) {
        Runnable next = first;
        while (next != null) {
            try {
                next.run();
            } finally {
                synchronized (queues) {
                    ArrayDeque<Runnable> q = queues.get(key);
                    next = q == null ? null : q.poll();
                    if (next == null) {
                        queues.remove(key);
                    }
                }
            }
        }
    }
}
