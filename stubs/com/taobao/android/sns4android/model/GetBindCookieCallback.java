// Stand-in for the social sign-in SDK's bound-site cookie callback (com.taobao.android.sns4android.model.GetBindCookieCallback).
package com.taobao.android.sns4android.model;

public interface GetBindCookieCallback {
    void onSuccess();

    void onFail(int code, String message);

    /** The account is not bound to the site: the page that binds it. */
    void onUnbind(String h5Url);

    /** Identity must be verified first: the verification page, its token and scene. */
    void onIVCheck(String h5Url, String token, String scene, int code, String message);
}
