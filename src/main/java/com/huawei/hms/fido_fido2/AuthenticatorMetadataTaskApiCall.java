/*
 * Turns the service's reply to an authenticator-metadata request into a task result. A nonzero
 * error code fails the task with an ApiException. A zero code parses the JSON reply as an
 * AuthenticatorMetadata array and completes the task with it as a collection.
 */
package com.huawei.hms.fido_fido2;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.fido.fido2.AuthenticatorMetadata;
import com.huawei.hms.support.log.HMSLog;

import java.util.Arrays;
import java.util.Collection;

/**
 * AuthenticatorMeteDataTaskApiCall定义
 *
 */
public final class AuthenticatorMetadataTaskApiCall
        extends TaskApiCall<HmsClient, Collection<AuthenticatorMetadata>> {
    private static final String TAG = "AuthenticatorMeteDataTaskApiCall";

    /**
     * The request body is always the empty JSON object "{}"; only the uri and transaction vary per
     * call.
     */
    public AuthenticatorMetadataTaskApiCall(String uri, String transaction) {
        super(uri, "{}", transaction);
    }

    @Override
    public void doExecute(HmsClient client, ResponseErrorCode errorCode, String jsonResp,
                          TaskCompletionSource<Collection<AuthenticatorMetadata>> tcs) {
        HMSLog.i(TAG,
                "doExecute. StatusCode=" + errorCode.getStatusCode() + "|ErrorCode=" + errorCode.getErrorCode()
                        + "|ErrorReason=" + errorCode.getErrorReason() + "|json=" + jsonResp);

        // Only the error code decides failure; the status code is logged but not checked.
        if (errorCode.getErrorCode() != 0) {
            tcs.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
            HMSLog.e(TAG,
                    "doExecute StatusCode=" + errorCode.getStatusCode() + "|ErrorCode=" + errorCode.getErrorCode()
                            + "|ErrorReason=" + errorCode.getErrorReason());
        } else {
            AuthenticatorMetadata[] authenticatorMeteDatas =
                    Fido2JsonUtil.fromJson(jsonResp, AuthenticatorMetadata[].class);
            // Arrays.asList wraps the parsed array in a fixed-size list, so callers cannot add or
            // remove entries.
            tcs.setResult(Arrays.asList(authenticatorMeteDatas));
        }
    }

    @Override
    public int getApiLevel() {
        return 610;
    }
}
