/*
 * Builds FIDO2 registration and authentication requests, decodes their results, and queries a
 * content provider for platform authenticators. The two request methods put the operation,
 * serialized options, token binding, app name and native options into a string map and hand it to
 * the subclass's launchRequest. The two response methods read the "status" and "message" extras of
 * a returned Intent: status 0 parses the message JSON, and anything else goes to Fido2StatusUtils.
 * The shared context drives all of this, through package lookup, string resources and the content
 * resolver.
 */
package com.huawei.hms.fido_fido2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.huawei.android.hms.fido.fido2.R;
import com.huawei.hms.support.api.fido.fido2.AuthenticatorAssertionResponse;
import com.huawei.hms.support.api.fido.fido2.AuthenticatorAttestationResponse;
import com.huawei.hms.support.api.fido.fido2.AuthenticatorMetadata;
import com.huawei.hms.support.api.fido.fido2.Fido2AuthenticationRequest;
import com.huawei.hms.support.api.fido.fido2.Fido2AuthenticationResponse;
import com.huawei.hms.support.api.fido.fido2.Fido2Intent;
import com.huawei.hms.support.api.fido.fido2.Fido2IntentCallback;
import com.huawei.hms.support.api.fido.fido2.Fido2RegistrationRequest;
import com.huawei.hms.support.api.fido.fido2.Fido2RegistrationResponse;
import com.huawei.hms.support.api.fido.fido2.NativeFido2AuthenticationOptions;
import com.huawei.hms.support.api.fido.fido2.NativeFido2RegistrationOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Fido2ClientBase {
    // some constant.
     protected static final String FIDO_SEND_FIDO2_REQUEST_API_NAME = "fido.sendFido2Request";

    /**
     * Content provider URIs for the platform authenticator queries.
     */
    public static final Uri platformAuthenticatorsUri = Uri.parse(
            "content://com.huawei.hms.contentprovider/com.huawei.hms.fido.fido2.client.provider.FidoContentProvider/getPlatformAuthenticators");
    /**
     * Queried by hasPlatformAuthenticators, which reads the "hasPlatformAuthenticators" column of
     * the first row. The other URI is read row by row through a "platformAuthenticatorJson"
     * column.
     */
    public static final Uri hasAuthenticatorsUri = Uri.parse(
            "content://com.huawei.hms.contentprovider/com.huawei.hms.fido.fido2.client.provider.FidoContentProvider/hasPlatformAuthenticators");

    /**
     * Wraps an Intent so that it can be launched through the Fido2Intent interface; a null Intent
     * makes canLaunch report false.
     */
    public static class Fido2ActivityIntent implements Fido2Intent {

        public Intent intent;

        public Fido2ActivityIntent(Intent intent) {
            this.intent = intent;
        }

        public static Intent getIntent(Fido2ActivityIntent fido2ActivityIntent) {
            return fido2ActivityIntent.intent;
        }

        @Override
        public boolean canLaunch() {
            return intent != null;
        }

        @Override
        public void launchFido2Activity(final Activity activity, final int requestCode) {
            // Posting to the UI thread lets launchFido2Activity be called from any thread; the
            // result comes back to the activity's onActivityResult under the given requestCode.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivityForResult(getIntent(Fido2ActivityIntent.this), requestCode);
                }
            });
        }
    }



    /**
     * Must be set before any method but isSupported runs, since getAppName, every error message,
     * every response builder and both provider queries dereference it.
     */
    public Context context;

    public Fido2ClientBase(Context context) {
        this.context = context;
    }

    /**
     * The base class always reports support; subclasses can override this.
     */
    public boolean isSupported() {
        return true;
    }

    public final String getAppName() {
        // The label is appended to an empty string, so the result is the label's text. Any failure
        // in the package lookup replaces it with "APP" instead of throwing.
        String appName = "";
        try {
            PackageManager p = context.getPackageManager();
            ApplicationInfo appInfo = p.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appName += appInfo.loadLabel(context.getPackageManager());
        } catch (Exception e) {
            appName = "APP";
            Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                    "Failed to get App Name. user default value 'APP'." + e.getMessage());
        }
        return appName;
    }

    public String getUnknownErrorMessage() {
        return context.getString(R.string.err_unknown);
    }

    public String getIntegrityErrorMessage() {
        return context.getString(R.string.generic_error_sys_integrity_failed);
    }

    public String getFrameworkErrorMessage() {
        return context.getString(R.string.hms_framework_error);
    }

    /**
     * Subclasses decide how the parameter map reaches the service and how fido2IntentCallback is
     * told the outcome; fidoApi says which request kind is being sent.
     */
    public abstract void launchRequest(final String apiName, final Map<String, String> paramsMap,
                                final Fido2IntentCallback fido2IntentCallback, final FidoApi fidoApi);

    /**
     * Edits the map in place. A List under "hms_ra_c_pacl_01" becomes one comma-joined string, so
     * ["a","b","c"] is stored as "a,b,c". A null map, a missing key or an empty list leaves
     * everything as it was, and a value that is not a List throws ClassCastException.
     */
    public void joinPaclExtension(Map<String, Object> extensions) {
        if (extensions != null) {
            List<?> paclList = (List<?>) extensions.get("hms_ra_c_pacl_01");
            if (paclList != null && paclList.size() > 0) {
                StringBuilder paclString = new StringBuilder();
                int size = paclList.size();
                for (int i = 0; i < size; i++) {
                    paclString.append(paclList.get(i));
                    // The comma goes between items only, so no trailing comma follows the last
                    // one.
                    if (i < size - 1) {
                        paclString.append(',');
                    }
                }
                extensions.put("hms_ra_c_pacl_01", paclString.toString());
            }
        }
    }

    public void getAuthenticationIntent(final Fido2AuthenticationRequest fido2AuthenticationRequest,
                                 final NativeFido2AuthenticationOptions options, final Fido2IntentCallback fido2IntentCallback) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("operation", "sign");
        // The PACL join runs before the request options are serialized into "message". The joined
        // string can only appear there if the map it edits is the one that gets serialized.
        joinPaclExtension(fido2AuthenticationRequest.getPublicKeyCredentialRequestOptions().getExtensions());
        paramsMap.put("message", Fido2JsonUtil.toJson(fido2AuthenticationRequest.getPublicKeyCredentialRequestOptions()));
        paramsMap.put("tokenBinding", Fido2JsonUtil.toJson(fido2AuthenticationRequest.getTokenBinding()));
        paramsMap.put("appName", getAppName());
        paramsMap.put("nativeOptions", Fido2JsonUtil.toJson(options));
        // Authentication uses the same API name as registration; only the "operation" value
        // ("sign" here) and the FidoApi constant tell them apart.
        launchRequest(FIDO_SEND_FIDO2_REQUEST_API_NAME, paramsMap, fido2IntentCallback,
                FidoApi.GetAuthenticationIntent);
    }

    /**
     * 获取FIDO2认证结果
     *
     * @param intent Intent : the Intent data object have result from caller activity.
     * @return Fido2AuthenticationResponse : the Fido2AuthenticationResponse.
     */
    public Fido2AuthenticationResponse getFido2AuthenticationResponse(final Intent intent) {
        // A null Intent gives a fixed status-5 response from Fido2StatusUtils instead of throwing.
        if (intent == null) {
            Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                    "Unexpected error. Failed to decode Fido2AuthenticationResponse from Intent data. Intent data is null.");
            return Fido2StatusUtils.toAuthenticationResponse(5, context);
        }

        try {
            String msg = intent.getStringExtra("message");
            // A missing "status" extra reads as -1, which is nonzero, so it falls through to the
            // Fido2StatusUtils mapping like any other failure code.
            int status = intent.getIntExtra("status", -1);
            if (status == 0) {
                AuthenticatorAssertionResponse authenticatorAssertionResponse = Fido2JsonUtil.fromJson(msg, AuthenticatorAssertionResponse.class);
                // The success text comes from resources, and the assertion is the message JSON
                // decoded into AuthenticatorAssertionResponse.
                return new Fido2AuthenticationResponse(context.getString(R.string.success), authenticatorAssertionResponse);
            }
            return Fido2StatusUtils.toAuthenticationResponse(status, context);
        } catch (Exception e) {
            Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                    "Failed to decode Fido2AuthenticationResponse from Intent data. " + e.getMessage());
            return Fido2StatusUtils.toAuthenticationResponse(3, context);
        }
    }

    /**
     * 获取FIDO2注册结果
     *
     * @param intent Intent : the Intent data object have result from caller activity.
     * @return Fido2RegistrationResponse : the Fido2RegistrationResponse.
     */
    public Fido2RegistrationResponse getFido2RegistrationResponse(final Intent intent) {
        // Mirrors the authentication decoder: null input gives status 5, a parse failure gives
        // status 3, and status 0 decodes an attestation response.
        if (intent == null) {
            Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                    "Unexpected error. Failed to decode Fido2RegistrationResponse from Intent data. Intent data is null.");
            return Fido2StatusUtils.toRegistrationResponse(5, context);
        }

        try {
            String msg = intent.getStringExtra("message");
            int status = intent.getIntExtra("status", -1);
            if (status == 0) {
                AuthenticatorAttestationResponse authenticatorAttestationResponse = Fido2JsonUtil.fromJson(msg, AuthenticatorAttestationResponse.class);
                // On success the message JSON is decoded as AuthenticatorAttestationResponse and
                // paired with the resource success text.
                return new Fido2RegistrationResponse(context.getString(R.string.success), authenticatorAttestationResponse);
            }
            return Fido2StatusUtils.toRegistrationResponse(status, context);
        } catch (Exception e) {
            Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                    "Failed to decode Fido2RegistrationResponse from Intent data. " + e.getMessage());
            return Fido2StatusUtils.toRegistrationResponse(3, context);
        }
    }

    /**
     * FIDO获取设备top支持的所有Authenticator的信息
     */
    @Deprecated
    public Collection<AuthenticatorMetadata> getPlatformAuthenticators() {
        // Returns an empty collection, not null, when the provider gives no cursor or the query
        // fails. Rows parsed before an exception stay in the returned collection.
        Collection<AuthenticatorMetadata> platformAuthenticators = new ArrayList<AuthenticatorMetadata>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(platformAuthenticatorsUri, null, null, null, null);
            if (cursor == null) {
                Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                        "Unexpected error. getPlatformAuthenticators(). Failed to call FidoContentProvider. Returned cursor is null.");
            } else {
                if (cursor.moveToFirst()) {
                    // do/while is safe here because moveToFirst has already confirmed at least one
                    // row.
                    do {
                        String platformAuthenticatorJson =
                                cursor.getString(cursor.getColumnIndex("platformAuthenticatorJson"));
                        AuthenticatorMetadata platformAuthenticatorMetadata =
                                Fido2JsonUtil.fromJson(platformAuthenticatorJson, AuthenticatorMetadata.class);
                        platformAuthenticators.add(platformAuthenticatorMetadata);
                    } while (cursor.moveToNext());
                }
                int size = platformAuthenticators.size();
            }
        } catch (Exception e) {
            Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                    "Unexpected error. getPlatformAuthenticators(). Failed to call FidoContentProvider. " + e.getMessage());
        } finally {
            // Closing happens in finally, so the cursor is released on both the normal and the
            // exception path. A failure to close is only logged.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                            "Failed to close cursor.");
                }
            }
        }
        return platformAuthenticators;
    }

    /**
     * 获取注册Intent
     *
     * @param registerOptions registerOptions : the registerOptions from callee.
     * @param fido2IntentCallback fido2IntentCallback : callback.
     */
    public void getRegistrationIntent(final Fido2RegistrationRequest registerOptions,
                               final NativeFido2RegistrationOptions options, final Fido2IntentCallback fido2IntentCallback) {
        // Same map layout as getAuthenticationIntent, but with "operation" set to "reg" and the
        // creation options serialized as "message".
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("operation", "reg");
        joinPaclExtension(registerOptions.getPublicKeyCredentialCreationOptions().getExtensions());
        paramsMap.put("message", Fido2JsonUtil.toJson(registerOptions.getPublicKeyCredentialCreationOptions()));
        paramsMap.put("tokenBinding", Fido2JsonUtil.toJson(registerOptions.getTokenBinding()));
        paramsMap.put("appName", getAppName());
        paramsMap.put("nativeOptions", Fido2JsonUtil.toJson(options));
        launchRequest(FIDO_SEND_FIDO2_REQUEST_API_NAME, paramsMap, fido2IntentCallback, FidoApi.GetRegistrationIntent);
    }

    /**
     * Get whether the platform supports platformAuthenticators.
     *
     * @return true for support platformAuthenticators,false  for others.
     */
    @Deprecated
    public boolean hasPlatformAuthenticators() {
        // Answers from the first row only. A null cursor, an empty cursor or any exception all
        // give false.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(hasAuthenticatorsUri, null, null, null, null);
            if (cursor == null) {
                Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                        "Unexpected error. hasPlatformAuthenticators(). Failed to call FidoContentProvider. Returned cursor is null.");
            } else {
                if (cursor.moveToFirst()) {
                    String hasPlatformAuthenticatorsStr =
                            cursor.getString(cursor.getColumnIndex("hasPlatformAuthenticators"));
                    // Boolean.valueOf(String) is true only for "true" in any letter case, so a
                    // null or other value in the column gives false. The finally block still
                    // closes the cursor after this return.
                    return Boolean.valueOf(hasPlatformAuthenticatorsStr);
                } else {
                    Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                            "Unexpected error. hasPlatformAuthenticators(). Failed to call FidoContentProvider. Returned cursor is empty.");
                }
            }
            return false;
        } catch (Exception e) {
            Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                    "Unexpected error. hasPlatformAuthenticators(). Failed to call FidoContentProvider." + e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Log.e("com.huawei.hms.support.api.fido.fido2.Fido2ClientCommonImpl",
                            "Failed to close cursor.");
                }
            }
        }
        return false;
    }
}
