// Stand-in for the framework's task-graph completion callback.
package com.alipay.mobile.framework.captain;

public interface ICallback {
    void onFinish(WorkManager workManager);
}
