/*
 * Connects Facebook SDK login to the shared sign-in listener. The constructor creates a
 * CallbackManager and registers this object with the LoginManager singleton, so login outcomes
 * arrive at onSuccess, onCancel or onError. signIn checks connectivity, logs out any current
 * profile, then starts a read-permission login. The host must pass its activity results to
 * onActivityResult, which hands them to the callback manager. On success the user id and token go
 * into an account, and an asynchronous Graph "me" request adds the email before the listener is
 * told.
 */
package com.taobao.android.sns4android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.utils.NetworkUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.sns4android.SNSSignInAbstractHelper;
import com.taobao.android.sns4android.google.R;

import java.util.Arrays;
import java.util.Properties;

import org.json.JSONObject;

public class FacebookSignInHelper extends SNSSignInAbstractHelper implements
        FacebookCallback<LoginResult> {

    private boolean isBindMode = false;

    /**
     * Each call builds a new instance, and its constructor registers that instance with the shared
     * LoginManager.
     */
    public static FacebookSignInHelper create() {
        return new FacebookSignInHelper();
    }

    private static final String TAG = "login.FacebookSignInHelper";

    private static final String SNS_TYPE = "Facebook";

    /**
     * Gets activity results through onActivityResult and routes them to the LoginManager callback
     * registered in the constructor.
     */
    private CallbackManager mCallbackManager;

    private FacebookSignInHelper() {
        mCallbackManager = CallbackManager.Factory.create();
        // From here on, logins started through LoginManager report to this instance's callbacks,
        // but only if activity results are fed into mCallbackManager.
        LoginManager.getInstance().registerCallback(mCallbackManager, this);
    }

    @Override
    public void setBindMode(boolean bindMode) {
        isBindMode = bindMode;
    }

    /**
     * Success is tracked before the token is checked. A result with no access token is turned into
     * onError, so the listener gets a failure message rather than an account.
     */
    @Override
    public void onSuccess(LoginResult loginResult) {
        TLogAdapter.i(TAG, "onSuccess, loginResult: " + loginResult + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());
        Properties properties = new Properties();
        properties.setProperty("result", "T");
        UserTrackAdapter.sendUT("ICBU_Page_Extent_FaceBook", "GetAuthKey_Result", properties);
        final AccessToken accessToken = loginResult.getAccessToken();
        if (accessToken == null) {
            onError(new FacebookException("AccessToken is null!"));
            return;
        }

        // With no listener set, no account is built and no Graph request is sent.
        if (snsSignInListener != null) {
            final SNSSignInAccount account = new SNSSignInAccount();
            account.snsType = SNS_TYPE;
            account.userId = accessToken.getUserId();
            account.token = accessToken.getToken();

            // The e-mail address is fetched asynchronously from the Graph API before reporting success
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // The catch covers a null or unreadable response object, so the
                            // account is still delivered, just without an email.
                            try {
                                account.email = object.optString("email");
                            } catch (Throwable ignore) {
                                ThrowableExtension.printStackTrace(ignore);
                            }
                            // The listener field is read when the request completes, not when the
                            // request was built.
                            if (snsSignInListener != null) {
                                snsSignInListener.onSucceed(account);
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            // Graph is asked for id, name and email, but the callback reads only email.
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    @Override
    public void onCancel() {
        TLogAdapter.i(TAG, "onCancel,currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if (snsSignInListener != null) {
            snsSignInListener.onCancel(SNS_TYPE);
        }
    }

    @Override
    public void onError(FacebookException e) {
        // A null exception gives an empty message, and the listener then gets the localized
        // Facebook-failure string; the error code passed is always -1.
        String errorMessage = (e == null ? "" : e.getMessage());
        TLogAdapter.i(TAG, "onError,error: " + errorMessage + ",currentAccessToken: " + AccessToken.getCurrentAccessToken());
        Properties properties = new Properties();
        properties.setProperty("result", "F");
        UserTrackAdapter.sendUT("ICBU_Page_Extent_FaceBook", "GetAuthKey_Result", errorMessage, properties);
        if (snsSignInListener != null) {
            snsSignInListener.onError(SNS_TYPE, -1, TextUtils.isEmpty(errorMessage) ? DataProviderFactory.getApplicationContext().getString(R.string.aliuser_SNS_facebook_login_fail) : errorMessage);
        }
    }

    @Override
    public void signIn(Activity activity) {
        UserTrackAdapter.sendControlUT("ICBU_Page_Extent_FaceBook", "Btn_Login");
        // With no network the listener gets the network-error string and no login is started.
        if (!NetworkUtil.isNetworkConnected()) {
            if (snsSignInListener != null) {
                snsSignInListener.onError(SNS_TYPE, -1, DataProviderFactory.getApplicationContext().getString(R.string.aliuser_network_error));
            }
            return;
        }

        TLogAdapter.i(TAG, "login start ... fragment,currentAccessToken:" + AccessToken.getCurrentAccessToken());
        // An existing profile triggers signOut before the new login, so each sign-in starts from a
        // logged-out LoginManager.
        if (Profile.getCurrentProfile() != null) {
            signOut(activity);
        }
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("public_profile", "email", "user_friends"));
    }

    @Override
    public void signIn(Fragment fragment) {
        // A null fragment is ignored; otherwise its host activity goes through the Activity
        // overload.
        if (fragment != null) {
            final FragmentActivity activity = fragment.getActivity();
            signIn(activity);
        }
    }

    @Override
    public void signOut(Activity activity) {
        TLogAdapter.i(TAG, "logout start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        LoginManager.getInstance().logOut();
    }

    /**
     * Same as the Activity overload; neither uses its argument.
     */
    @Override
    public void signOut(Fragment fragment) {
        TLogAdapter.i(TAG, "logout start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TLogAdapter.i(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode + ",data:" + data + ", currentAccessToken=" + AccessToken.getCurrentAccessToken());
        // This must be called from the host's onActivityResult, or the SDK never delivers results
        // to onSuccess, onCancel or onError.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
