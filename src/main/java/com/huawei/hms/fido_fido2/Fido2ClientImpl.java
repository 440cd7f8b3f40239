/*
 * Implements the FIDO2 client by forwarding each operation to a Fido2Api and translating the task
 * outcome into the caller's callback. Every operation first gets a transaction id from
 * Fido2Analytics.reportEntry and sends it with the request. On failure it reports that id again
 * with an error code. An ApiException becomes 1003, with the framework message and status code.
 * Any other exception becomes 28, and in the three status-only methods a status code of 1 becomes
 * 18. Registration and authentication share launchRequest, which attaches the request data to the
 * Intent the service returns.
 */
package com.huawei.hms.fido_fido2;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.fido.fido2.AuthenticatorMetadata;
import com.huawei.hms.support.api.fido.fido2.Fido2Callback;
import com.huawei.hms.support.api.fido.fido2.Fido2Client;
import com.huawei.hms.support.api.fido.fido2.Fido2IntentCallback;
import com.huawei.hms.support.api.fido.fido2.Fido2IsSupportedExCallback;
import com.huawei.hms.support.api.fido.fido2.PrivilegedFido2AuthenticationRequest;
import com.huawei.hms.support.api.fido.fido2.PrivilegedFido2RegistrationRequest;
import com.huawei.hms.support.log.HMSLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Fido2ClientImpl extends Fido2ClientBase implements Fido2Client {
    private static final String TAG = "com.huawei.hms.support.api.fido.fido2.Fido2ClientImplStand";

    /**
     * Created once in the constructor; every request from this client goes through it.
     */
    public Fido2Api fido2Api;
    
    public Fido2ClientImpl(Activity activity) {
        super(activity);
        fido2Api = new Fido2Api(activity);
    }

    @Override
    public void launchRequest(
            final String methodName,
            final Map<String,String> extras,
            final Fido2IntentCallback callback,
            final FidoApi api) {
        // Captured before the call so both listeners can log the elapsed time, and the success
        // path can store it in the Intent as requestTime.
        final long startTime = System.currentTimeMillis();
        // The id returned here tags the remote call and every later analytics report for this
        // request.
        final String transId = Fido2Analytics.reportEntry(context, api);
        fido2Api.sendFido2Request(
                methodName,
                new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        HMSLog.i(TAG, methodName + " cost:" + (System.currentTimeMillis() - startTime));
                        Fido2Analytics.reportExit(context, api, transId);
                        // Fido2IntentTaskApiCall delivers a null Intent when the reply lacked a
                        // true flag or an Intent. That case reaches the caller as failure 18 with
                        // the integrity message and is reported with 502001.
                        if (intent != null) {
                            // extras must be non-null. The caller's request data travels only in
                            // these extras, since the service call itself carries no parameters.
                            for (Map.Entry<String, String> entry : extras.entrySet()) {
                                intent.putExtra(entry.getKey(), entry.getValue());
                            }
                            // Added after the extras, so an extras entry named transId or
                            // requestTime would be overwritten.
                            intent.putExtra("transId", transId);
                            intent.putExtra("requestTime", startTime);
                            callback.onSuccess(new Fido2ActivityIntent(intent));
                        } else {
                            HMSLog.e(TAG, "The intent returned from service is null. " + getIntegrityErrorMessage());
                            callback.onFailure(18, getIntegrityErrorMessage());
                            Fido2Analytics.reportExitWithError(context, api, transId, 502001);
                        }
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        HMSLog.i(TAG, methodName + " cost:" + (System.currentTimeMillis() - startTime));
                        HMSLog.e(TAG, methodName + " error. " + e.getMessage());
                        HMSLog.e(TAG, methodName + " exception : " + e);
                        if (e instanceof ApiException) {
                            HMSLog.e(TAG, methodName + " ApiException : " + e);
                            ApiException ex = ((ApiException) e);
                            // Example: an ApiException with status code 907 gives code 1003 and
                            // the framework message followed by 907.
                            callback.onFailure(1003,
                                    getFrameworkErrorMessage() + ex.getStatusCode());
                        } else {
                            HMSLog.e(TAG, methodName + " No ApiException : " + e);
                            callback.onFailure(28, getUnknownErrorMessage());
                        }
                        // Reached for every exception type, after the callback has been notified.
                        Fido2Analytics.reportExitWithError(
                                context,
                                api,
                                transId,
                                502002);
                    }
                },
                transId
        );
    }

    @Override
    public void isSupportedExAsync(final Fido2IsSupportedExCallback callback) {
        HMSLog.i(TAG, "isSupportedExAsync(callback) start");
        // Uses the Fido2SysIntegrityDetect analytics entry; this transId is reported again below
        // only on the failure path.
        final String transId = Fido2Analytics.reportEntry(
                context, FidoApi.Fido2SysIntegrityDetect);
        fido2Api.requestSystemIntegrityCheck(
                new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        // The Boolean is unboxed here. true gives result 0 with an empty message,
                        // and false gives 18 with the integrity message.
                        if (success) {
                            callback.onResult(0, "");
                        } else {
                            callback.onResult(18,
                                    getIntegrityErrorMessage());
                        }
                        HMSLog.i(TAG, "isSupportedExAsync(callback) end");
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        HMSLog.e(TAG, "isSupportedExAsync(callback) Failed to call safetyDetect. " + e.getMessage());
                        if (e instanceof ApiException) {
                            HMSLog.e(TAG, "hasPlatformAuthenticators ApiException : " + e);
                            ApiException ex = ((ApiException) e);
                            // Status code 1 counts as an integrity failure (18) rather than a
                            // framework error. Any other status gets 1003 with the status
                            // appended; for example, 5 gives the framework message plus "5".
                            if (ex.getStatusCode() == 1) {
                                callback.onResult(18,
                                        getIntegrityErrorMessage());
                            } else {
                                callback.onResult(1003,
                                        getFrameworkErrorMessage() + ex.getStatusCode());
                            }
                        } else {
                            HMSLog.e(TAG, "hasPlatformAuthenticators ApiException : " + e);
                            callback.onResult(28, getUnknownErrorMessage());
                        }
                        Fido2Analytics.reportExitWithError(
                                context,
                                FidoApi.Fido2SysIntegrityDetect,
                                transId,
                                502002);
                    }
                },
                transId
        );
    }

    @Override
    public void hasPlatformAuthenticators(final Fido2Callback<Boolean> callback) {
        HMSLog.i(TAG, "hasPlatformAuthenticators(callback) start");
        final String transId = Fido2Analytics.reportEntry(
                context, FidoApi.HasPlatformAuthenticators);
        fido2Api.requestPlatformAuthenticatorCheck(
                new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        // A false answer goes through onFailure with code 36, so onSuccess only
                        // ever receives true.
                        if (success) {
                            callback.onSuccess(success);
                        } else {
                            callback.onFailure(36L, "No platform authenticator");
                        }
                        HMSLog.i(TAG, "hasPlatformAuthenticators(callback) end");
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        HMSLog.e(TAG, "hasPlatformAuthenticators(callback) Failed. " + e);
                        if (e instanceof ApiException) {
                            HMSLog.e(TAG, "hasPlatformAuthenticators ApiException : " + e);
                            ApiException ex = ((ApiException) e);
                            // Same status-to-code mapping as isSupportedExAsync, with the codes
                            // written as long literals.
                            if (ex.getStatusCode() == 1) {
                                callback.onFailure(18L,
                                        getIntegrityErrorMessage());
                            } else {
                                callback.onFailure(1003L,
                                        getFrameworkErrorMessage() + ex.getStatusCode());
                            }
                        } else {
                            HMSLog.e(TAG, "hasPlatformAuthenticators ApiException : " + e);
                            callback.onFailure(28L, getUnknownErrorMessage());
                        }
                        Fido2Analytics.reportExitWithError(
                                context,
                                FidoApi.HasPlatformAuthenticators,
                                transId,
                                502002);
                    }
                },
                transId
        );
    }

    @Override
    public void getRegistrationIntent(final PrivilegedFido2RegistrationRequest options, final Fido2IntentCallback callback) {
        // Both operations send the same remote method name. This value, reg here and sign in
        // getAuthenticationIntent, is what tells the two apart in the returned Intent.
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("operation", "reg");

        // Runs before the options are serialized on the next line, so any change it makes to the
        // extensions is included in the message JSON.
        joinPaclExtension(options.getPublicKeyCredentialCreationOptions().getExtensions());
        extras.put("message", Fido2JsonUtil.toJson(options.getPublicKeyCredentialCreationOptions()));
        extras.put("tokenBinding", Fido2JsonUtil.toJson(options.getTokenBinding()));
        // launchRequest copies all four values onto the Intent the service returns, together with
        // transId and requestTime.
        extras.put("origin", options.getOrigin());
        launchRequest(
                "fido.sendPrivilegedFido2Request",
                extras,
                callback,
                FidoApi.GetPrivilegedRegistrationIntent);
    }

    @Override
    public void getAuthenticationIntent(final PrivilegedFido2AuthenticationRequest options, final Fido2IntentCallback callback) {
        Map<String, String> extras = new HashMap<String, String>();
        // sign marks authentication. Otherwise the extras mirror getRegistrationIntent, with the
        // request options in place of the creation options.
        extras.put("operation", "sign");

        // Must stay before the toJson call below, for the same reason as in getRegistrationIntent.
        joinPaclExtension(options.getPublicKeyCredentialRequestOptions().getExtensions());
        extras.put("message", Fido2JsonUtil.toJson(options.getPublicKeyCredentialRequestOptions()));
        extras.put("tokenBinding", Fido2JsonUtil.toJson(options.getTokenBinding()));
        extras.put("origin", options.getOrigin());
        launchRequest(
                "fido.sendPrivilegedFido2Request",
                extras,
                callback,
                FidoApi.GetPrivilegedAuthenticationIntent);
    }

    @Override
    public void getPlatformAuthenticators(final Fido2Callback<Collection<AuthenticatorMetadata>> callback) {
        HMSLog.i(TAG, "getPlatformAuthenticators(callback) start");
        final String transId = Fido2Analytics.reportEntry(
                context, FidoApi.GetPlatformAuthenticators);
        fido2Api.requestPlatformAuthenticators(
                new OnSuccessListener<Collection<AuthenticatorMetadata>>() {
                    @Override
                    public void onSuccess(Collection<AuthenticatorMetadata> success) {
                        // The collection is passed on as received, with no check for null or
                        // empty.
                        callback.onSuccess(success);
                        HMSLog.i(TAG, "getPlatformAuthenticators(callback) end");
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        HMSLog.e(TAG, "getPlatformAuthenticators(callback) Failed. " + e.getMessage());
                        if (e instanceof ApiException) {
                            HMSLog.e(TAG, "getPlatformAuthenticators ApiException : " + e);
                            ApiException ex = ((ApiException) e);
                            // Same mapping as the other status-only methods: status 1 gives 18,
                            // and any other status gives 1003.
                            if (ex.getStatusCode() == 1) {
                                callback.onFailure(18L,
                                        getIntegrityErrorMessage());
                            } else {
                                callback.onFailure(1003L,
                                        getFrameworkErrorMessage() + ex.getStatusCode());
                            }
                        } else {
                            HMSLog.e(TAG, "getPlatformAuthenticators ApiException : " + e);
                            callback.onFailure(28L, getUnknownErrorMessage());
                        }
                        Fido2Analytics.reportExitWithError(
                                context,
                                FidoApi.GetPlatformAuthenticators,
                                transId,
                                502002);
                    }
                },
                transId
        );
    }
}
