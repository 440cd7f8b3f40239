// Stand-in for the Facebook SDK's sign-in manager (com.facebook.login.LoginManager): there is no Facebook app or sign-in
// page here, so a sign-in tells the callback registered last an error at once.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private volatile FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> told = callback;
        if (told != null) {
            told.onError(new FacebookException("Facebook sign-in is not available"));
        }
    }

    public void logOut() {
    }
}
