// Stand-in for the phone maker's mobile services API base: no services are installed on this device, so every call is answered with the "service missing" status (SERVICE_MISSING, reason below) and its task fails.
package com.huawei.hms.common;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;

public abstract class HuaweiApi<O extends Api.ApiOptions> {
    public static final int SERVICE_MISSING = 2;

    private final HmsClient client;

    public HuaweiApi(Activity activity, Api<O> api, O options, AbstractClientBuilder<? extends HmsClient, O> builder, int kitSdkVersion) {
        this.client = builder.buildClient(activity, new ClientSettings(activity.getPackageName()), null, null);
    }

    public int getApiLevel() {
        return 1;
    }

    @SuppressWarnings("unchecked")
    public <C extends HmsClient, R> Task<R> doWrite(TaskApiCall<C, R> call) {
        TaskCompletionSource<R> tcs = new TaskCompletionSource<>();
        ResponseErrorCode answer = new ResponseErrorCode(SERVICE_MISSING, SERVICE_MISSING, "HMS Core is not installed", null);
        call.doExecute((C) client, answer, null, tcs);
        return tcs.getTask();
    }
}
