// Stand-in for the mini-app kernel's executor service contract: an executor per kind, a scheduled executor and
// the kind of the calling thread.
package com.alibaba.ariver.kernel.common.service.executor;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public interface RVExecutorService extends Proxiable {
    Executor getExecutor(ExecutorType executorType);

    ScheduledThreadPoolExecutor getScheduledExecutor();

    /** The kind of pool running the calling thread; null where an implementation does not tell. */
    default String getCurrentScheduleType() {
        return null;
    }
}
