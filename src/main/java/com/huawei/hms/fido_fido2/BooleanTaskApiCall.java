/*
 * Finishes a service call whose reply is a Boolean. A zero error code completes the task with the
 * reply text parsed as a boolean, and any other code fails it with an ApiException carrying that
 * code and reason.
 */
package com.huawei.hms.fido_fido2;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

/**
 * BooleanTaskApiCall定义
 *
 */
public class BooleanTaskApiCall extends TaskApiCall<HmsClient, Boolean> {
    private static final String TAG = "BooleanTaskApiCall";

    /**
     * Sends the fixed body "{}" with the caller's uri and transaction.
     */
    public BooleanTaskApiCall(String uri, String transaction) {
        super(uri, "{}", transaction);
    }

    @Override
    public void doExecute(HmsClient client, ResponseErrorCode error, String jsonResult, TaskCompletionSource<Boolean> tcs) {
        HMSLog.i(TAG,
                "doExecute. StatusCode = " + error.getStatusCode() + "|ErrorCode="
                        + error.getErrorCode() + " |ErrorReason=" + error.getErrorReason());
        if (error.getErrorCode() == 0) {
            // parseBoolean yields true only for "true" in any letter case; any other text, or
            // null, completes the task with false rather than failing it.
            tcs.setResult(Boolean.parseBoolean(jsonResult));
        } else {
            tcs.setException(new ApiException(new Status(error.getErrorCode(), error.getErrorReason())));
            HMSLog.e(TAG,
                    "doExecute error. StatusCode = " + error.getStatusCode() + "|ErrorCode="
                            + error.getErrorCode() + "|ErrorReason=" + error.getErrorReason());
        }
    }

    @Override
    public int getApiLevel() {
        return 610;
    }
}
