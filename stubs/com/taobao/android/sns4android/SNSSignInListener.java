// Stand-in for the social sign-in SDK's result listener (com.taobao.android.sns4android): told the platform's account,
// a cancel or an error.
package com.taobao.android.sns4android;

import com.ali.user.mobile.login.model.SNSSignInAccount;

public interface SNSSignInListener {
    void onSucceed(SNSSignInAccount account);

    void onCancel(String snsType);

    void onError(String snsType, int code, String message);
}
