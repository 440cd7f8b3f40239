/*
 * Defines an HMS task call for a system integrity check. It sends an empty JSON object as the
 * request body, then either completes its task with a Boolean parsed from the reply or fails the
 * task with an ApiException.
 */
package com.huawei.hms.fido_fido2;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

public final class SysIntegrityApiCall extends TaskApiCall<HmsClient, Boolean> {
    public SysIntegrityApiCall(final String apiName, final String clientCallId) {
        super(apiName, "{}", clientCallId);
    }

    @Override
    public void doExecute(final HmsClient client, final ResponseErrorCode errorCode, final String serverData, final TaskCompletionSource<Boolean> tcs) {
        HMSLog.i("fido2.SysIntegrityTaskApiCall", "doExecute. StatusCode=" + errorCode.getStatusCode()
                + " | ErrorCode=" + errorCode.getErrorCode() + " | ErrorReason=" + errorCode.getErrorReason() + " | json=" + serverData);
        // A non-zero error code fails the task with that code and its reason. The return keeps
        // setResult from running on a task that is already failed.
        if (errorCode.getErrorCode() != 0) {
            tcs.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
            HMSLog.e("fido2.SysIntegrityTaskApiCall", "doExecute error. StatusCode=" + errorCode.getStatusCode()
                    + " | ErrorCode=" + errorCode.getErrorCode() + " | ErrorReason=" + errorCode.getErrorReason());
            return;
        }

        // Boolean.parseBoolean gives true only for the text true, in any letter case; null, an
        // empty string or any other reply gives false.
        boolean appIdApplied = Boolean.parseBoolean(serverData);
        tcs.setResult(appIdApplied);
    }

    /**
     * A fixed level that this call reports to the HMS call framework.
     */
    @Override
    public int getApiLevel() {
        return 610;
    }
}
