// Stand-in for the phone maker's mobile services: one service call (URI, JSON request, transaction), whose answer the subclass turns into the task's result.
package com.huawei.hms.common.internal;

import com.huawei.hmf.tasks.TaskCompletionSource;

public abstract class TaskApiCall<C extends HmsClient, R> {
    private final String uri;
    private final String requestJson;
    private final String transactionId;

    public TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
        this.transactionId = transactionId;
    }

    public String getUri() { return uri; }

    public String getRequestJson() { return requestJson; }

    public String getTransactionId() { return transactionId; }

    public abstract void doExecute(C client, ResponseErrorCode errorCode, String jsonResult, TaskCompletionSource<R> tcs);

    public int getApiLevel() {
        return 1;
    }

    @Deprecated
    public int getMinApkVersion() {
        return 0;
    }
}
