/*
 * Turns the service's reply to a FIDO2 request into an Intent result for the task created by
 * Fido2Api.sendFido2Request. A non-zero error code completes the task with an ApiException
 * carrying that code and reason. Otherwise the task succeeds with the returned Intent, or with
 * null when the reply is unusable. Fido2ClientImpl.launchRequest turns that null into an integrity
 * failure.
 */
package com.huawei.hms.fido_fido2;

import android.content.Intent;
import android.os.Parcelable;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

/**
 * FIDO2 API TaskApiCall
 *
 */
public final class Fido2IntentTaskApiCall extends TaskApiCall<HmsClient, Intent> {
    public Fido2IntentTaskApiCall(String methodName, String transId) {
        // Parameters are always the empty JSON object "{}"; only the method name and transId
        // identify the request.
        super(methodName, "{}", transId);
    }

    @Override
    public void doExecute(HmsClient client, ResponseErrorCode errorCode, String jsonResult,
            TaskCompletionSource<Intent> taskCompletionSource) {
        HMSLog.i("com.huawei.hms.support.api.fido.fido2.Fido2HmsTaskApiCall", "doExecute. StatusCode= "
                + errorCode.getStatusCode() + "| ErrorCode=" + errorCode.getErrorCode()
                + "|ErrorReason=" + errorCode.getErrorReason() + "|json= " + jsonResult);

        // Only the error code decides the outcome; the status code is just logged.
        if (errorCode.getErrorCode() != 0) {
            taskCompletionSource.setException(new ApiException(
                    new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
            HMSLog.e("com.huawei.hms.support.api.fido.fido2.Fido2HmsTaskApiCall", "doExecute error."
                    + "StatusCode= " + errorCode.getStatusCode()
                    + "|ErrorCode=" + errorCode.getErrorCode()
                    + "|ErrorReason= " + errorCode.getErrorReason());
        } else {
            // Boolean.parseBoolean yields true only for "true" in any letter case. A null or any
            // other text gives false; for example, "1" gives false.
            boolean result = Boolean.parseBoolean(jsonResult);
            Parcelable p = errorCode.getParcelable();
            Intent intent = null;
            if ((p != null) && (p instanceof Intent)) {
                intent = (Intent)p;
            }

            // Both conditions are needed. A true flag without an Intent, or an Intent with a false
            // flag, still completes with null rather than an exception, so the failure listener is
            // not called.
            if ((result) && (intent != null)) {
                taskCompletionSource.setResult(intent);
            } else {
                HMSLog.e("com.huawei.hms.support.api.fido.fido2.Fido2HmsTaskApiCall", "The OS failed the system integrity check.");
                taskCompletionSource.setResult(null);
            }
        }
    }

    @Override
    public int getApiLevel() {
        return 500;
    }
    
    @Override
    @Deprecated
    public int getMinApkVersion() {
        return 40003100;
    }
}
