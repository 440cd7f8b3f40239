/*
 * Wraps Google Sign-In from Play services behind the shared sign-in listener. create keeps one
 * instance, whose options request two scopes, an ID token for the given key, and email. signIn
 * checks network and Play services availability, builds and connects one GoogleApiClient on first
 * use, and launches the sign-in intent with RC_SIGN_IN. The host passes activity results to
 * onActivityResult, which parses the intent and reports an account, a cancel or an error. signOut
 * uses that same client, and only if it has already been built.
 */
package com.taobao.android.sns4android.google;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;

import java.util.Properties;

public class GoogleSignInHelper extends SNSSignInAbstractHelper implements
        GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = "login.GoogleSignInHelper";

    /**
     * Request code sent with the sign-in intent and matched in onActivityResult; results with
     * other request codes are ignored there.
     */
    private static final int RC_SIGN_IN = 9001;

    private boolean isBindMode = false;

    public static final String SNS_TYPE = "Google";

    /**
     * Built once in the constructor and handed to the client when it is built, so the key given to
     * the first create call stays in effect.
     */
    private GoogleSignInOptions gso;

    private GoogleApiClient mGoogleApiClient;

    private static GoogleSignInHelper mGoogleSignInHelper;

    public GoogleSignInHelper(String blogPublicKey) {
        TLogAdapter.i(TAG, "clientID -> " + blogPublicKey);

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestIdToken(blogPublicKey)
                .requestEmail()
                .build();
    }

    @Override
    public void setBindMode(boolean bindMode) {
        isBindMode = bindMode;
    }

    /**
     * Synchronized so concurrent first calls build a single instance. Once an instance exists the
     * key is ignored: create("a") then create("b") returns the helper built with "a".
     */
    public static synchronized GoogleSignInHelper create(String blogPublicKey) {
        if (mGoogleSignInHelper == null) {
            mGoogleSignInHelper = new GoogleSignInHelper(blogPublicKey);
        }
        return mGoogleSignInHelper;
    }


    /**
     * Connection failures are only logged; sign-in errors reach the listener from signInInternal
     * or onActivityResult instead.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        TLogAdapter.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    @Override
    public void signIn(Activity activity) {
        // Only a FragmentActivity host starts sign-in; a null or plain activity does nothing, and
        // the listener is not called.
        if (activity != null && activity instanceof FragmentActivity) {
            UserTrackAdapter.sendControlUT("ICBU_Page_Extent_Google", "Btn_Login");
            signInInternal((FragmentActivity) activity);
        }
    }

    @Override
    public void signOut(Activity activity) {
        signOutInternal();
    }


    @Override
    public void signIn(Fragment fragment) {
        if (fragment != null) {
            FragmentActivity fragmentActivity = fragment.getActivity();
            // getActivity already returns a FragmentActivity, so this check in effect only rules
            // out null.
            if (fragmentActivity != null && fragmentActivity instanceof FragmentActivity) {
                signIn(fragmentActivity);
            }
        }
    }

    @Override
    public void signOut(Fragment fragment) {
        signOutInternal();
    }

    private void signOutInternal() {
        // Before the first sign-in builds a client this does nothing. The sign-out status is only
        // logged, and an exception from the call is dropped.
        if (mGoogleApiClient != null) {
            try {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {
                                logSignOutStatus(status);
                            }

                            private void logSignOutStatus(@NonNull Status status) {
                                TLogAdapter.e(TAG, "sign out , status: " + status);
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    private void signInInternal(FragmentActivity fragmentActivity) {
        // Checks run in order: network first, then Play services. Each failure reports code -1
        // with a localized message and returns before any client is built.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory
                        .getApplicationContext()
                        .getString(R.string.aliuser_network_error));
            }
            return;
        }

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(fragmentActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory
                        .getApplicationContext().getString(R.string.aliuser_google_service_not_available));
            }
            return;
        }

        // An exception while building the client, getting the intent or starting the activity is
        // reported as Play services being unavailable.
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(obtainGoogleApiClient(fragmentActivity));
            fragmentActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
            TLogAdapter.i(TAG, "signInInternal, signInIntent: " + signInIntent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory
                        .getApplicationContext().getString(R.string.aliuser_google_service_not_available));
            }
        }
    }

    /**
     * Built at most once under the class lock from the application context and connected once,
     * so the client holds no activity and every later caller gets the same client.
     */
    public GoogleApiClient obtainGoogleApiClient(FragmentActivity fragmentActivity) {
        // The unlocked check skips the lock once the client exists; the second check inside the
        // lock stops two threads from both building one.
        if (mGoogleApiClient == null) {
            synchronized (GoogleSignInHelper.class) {
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(fragmentActivity.getApplicationContext())
                            .addOnConnectionFailedListener(this)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();
                    // connect is started once, here, and the sign-in intent is taken right after
                    // without waiting for the connection.
                    mGoogleApiClient.connect();
                }
            }
        }
        return mGoogleApiClient;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogAdapter.i(TAG, "onActivityResult,requestCode = " + requestCode + ", resultCode: " + resultCode + ", data" + data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null parsed result is dropped without notifying the listener.
            if (result != null) {
                handleSignInResult(result);
            }
        }
    }

    /**
     * On success the id, the ID token and the email are copied into the shared account type. The
     * token is the ID token requested in the constructor, not an access token.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result != null) {
            TLogAdapter.i(TAG, "handleSignInResult: " + result.getSignInAccount());
            if (result.isSuccess()) {
                Properties properties = new Properties();
                properties.setProperty("result","T");
                UserTrackAdapter.sendUT("ICBU_Page_Extent_Google", "GetAuthKey_Result", properties);
                GoogleSignInAccount account = result.getSignInAccount();
                final SNSSignInAccount snsSignInResult = new SNSSignInAccount();
                snsSignInResult.snsType = SNS_TYPE;
                snsSignInResult.userId = account.getId();
                snsSignInResult.token = account.getIdToken();
                snsSignInResult.email = account.getEmail();
                TLogAdapter.i(TAG, "succeed, snsSignInResult: " + snsSignInResult);
                if (snsSignInListener != null) {
                    snsSignInListener.onSucceed(snsSignInResult);
                }
            } else {
                onFailed(result);
            }
        }
    }

    private void onFailed(GoogleSignInResult result) {
        TLogAdapter.i(TAG, "onFailed, GoogleSignInResult Status: " + result.getStatus() + ", statusMessage" + result.getStatus().getStatusMessage() + ", solution: " + result.getStatus().getResolution() + " ,code: " + result.getStatus().getStatusCode());
        Status status = result.getStatus();
        Properties properties = new Properties();
        properties.setProperty("result","F");
        UserTrackAdapter.sendUT("ICBU_Page_Extent_Google", "GetAuthKey_Result", status == null ? "" : status.getStatusMessage(), properties);
        // A canceled status becomes onCancel. Any other status goes to onError with its status
        // code and message, and an empty message is replaced by the localized Google-failure
        // string.
        if (status != null && status.isCanceled()) {
            if (snsSignInListener != null) {
                snsSignInListener.onCancel(SNS_TYPE);
            }
        } else {
            if (snsSignInListener != null) {
                final String errorMessage = status.getStatusMessage();
                final int errorCode = (status == null ? -1 : status.getStatusCode());
                snsSignInListener.onError(SNS_TYPE, errorCode, TextUtils.isEmpty(errorMessage) ? DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_google_login_fail) : errorMessage);
            }
        }
    }
}
