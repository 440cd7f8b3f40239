// Stand-in for the login SDK's auto-login outcome (com.ali.user.mobile.model.AutoLoginCallback).
package com.ali.user.mobile.model;

public interface AutoLoginCallback {
    void onSuccess();

    void onBizFail(int code, String msg);

    void onNetworkError();
}
