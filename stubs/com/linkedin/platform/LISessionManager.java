// Stand-in for the LinkedIn SDK's session manager (com.linkedin.platform.LISessionManager): there is no LinkedIn app here,
// so an authorisation is refused at once and there is never a session.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {
    private static final LISessionManager INSTANCE = new LISessionManager();

    public static LISessionManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        listener.onAuthError(new LIAuthError("LinkedIn app is not installed"));
    }

    public LISession getSession() {
        return null;
    }

    public void clearSession() {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
