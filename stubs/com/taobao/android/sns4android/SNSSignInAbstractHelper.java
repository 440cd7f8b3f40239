// Stand-in for the social sign-in SDK's helper base (com.taobao.android.sns4android.SNSSignInAbstractHelper): one platform's
// sign-in and sign-out, its activity result and the listener it tells.
package com.taobao.android.sns4android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class SNSSignInAbstractHelper {
    protected SNSSignInListener snsSignInListener;

    public void setSNSSignInListener(SNSSignInListener listener) {
        snsSignInListener = listener;
    }

    public abstract void setBindMode(boolean bindMode);

    public abstract void signIn(Activity activity);

    public abstract void signIn(Fragment fragment);

    public abstract void signOut(Activity activity);

    public abstract void signOut(Fragment fragment);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
