/*
 * Wraps FIDO2 service calls into tasks. Each request method logs its start and builds a
 * TaskApiCall naming the remote method and carrying the caller's transaction id. It submits the
 * call through the inherited doWrite and attaches the caller's success and failure listeners to
 * the returned task. The API descriptor, options and client builder are static, so every instance
 * shares them. The constructor hands all three to the superclass together with a fixed version
 * number. Results reach the caller only through the listeners; no method returns a value.
 */
package com.huawei.hms.fido_fido2;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.HmsClient;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.fido.fido2.AuthenticatorMetadata;
import com.huawei.hms.support.log.HMSLog;

import java.util.Collection;

public final class Fido2Api extends HuaweiApi<Fido2ApiOptions> {
    /**
     * One descriptor keyed by the service name, shared by every Fido2Api created.
     */
    public static final Api<Fido2ApiOptions> fidoApi = new Api<>("FIDO.API");
    public static final Fido2ApiOptions apiOptions = new Fido2ApiOptions();
    public static final Fido2ClientBuilder clientBuilder = new Fido2ClientBuilder();

    public Fido2Api(Activity activity) {
        super(activity, fidoApi, apiOptions, clientBuilder, 60100301);
    }

    /**
     * Only the method name and transId travel to the service, because Fido2IntentTaskApiCall
     * always sends "{}" as its parameters. Request data must therefore be carried some other way,
     * as Fido2ClientImpl does by adding extras to the returned Intent.
     */
    public void sendFido2Request(String methodName, final OnSuccessListener<Intent> success, OnFailureListener failure, String transId) {
        HMSLog.i("com.huawei.hms.support.api.fido.fido2.Fido2HmsService", "Begin send FIDO2 request:" + methodName);
        TaskApiCall<HmsClient, Intent> call = new Fido2IntentTaskApiCall(methodName, transId);
        doWrite(call).addOnSuccessListener(success).addOnFailureListener(failure);
    }

    public void requestPlatformAuthenticatorCheck(final OnSuccessListener<Boolean> success, OnFailureListener failure, String transId) {
        HMSLog.i("com.huawei.hms.support.api.fido.fido2.Fido2HmsService", "Begin hasPlatformAuthenticators.");
        TaskApiCall<HmsClient, Boolean> call = new BooleanTaskApiCall("fido.hasPlatformAuthenticators", transId);
        doWrite(call).addOnSuccessListener(success).addOnFailureListener(failure);
    }

    public void requestSystemIntegrityCheck(final OnSuccessListener<Boolean> success, OnFailureListener failure, String transId) {
        HMSLog.i("com.huawei.hms.support.api.fido.fido2.Fido2HmsService", "Begin system integrity detect.");
        TaskApiCall<HmsClient, Boolean> call = new SysIntegrityApiCall("fido.fido2SysIntegrityDetect", transId);
        doWrite(call).addOnSuccessListener(success).addOnFailureListener(failure);
    }

    public void requestPlatformAuthenticators(final OnSuccessListener<Collection<AuthenticatorMetadata>> success,
            OnFailureListener failure, String transId)
    {
        HMSLog.i("com.huawei.hms.support.api.fido.fido2.Fido2HmsService", "Begin getPlatformAuthenticators.");
        TaskApiCall<HmsClient, Collection<AuthenticatorMetadata>> call = new AuthenticatorMetadataTaskApiCall(
                "fido.getPlatformAuthenticators", transId);
        doWrite(call).addOnSuccessListener(success).addOnFailureListener(failure);
    }

    /**
     * Same value that Fido2IntentTaskApiCall.getApiLevel returns.
     */
    @Override
    public int getApiLevel() {
        return 500;
    }
}
