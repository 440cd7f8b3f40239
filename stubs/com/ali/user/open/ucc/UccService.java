// Stand-in for the account-binding SDK's service (com.ali.user.open.ucc): no binding service is behind it here,
// so every bind, trust login and unbind is answered as failed (code -1, no message); the data provider is kept.
package com.ali.user.open.ucc;

import android.app.Activity;

import java.util.Map;

public class UccService {
    public static final int FAILED = -1;

    private UccDataProvider dataProvider;

    public UccDataProvider getUccDataProvider() {
        return dataProvider;
    }

    public void setUccDataProvider(UccDataProvider provider) {
        dataProvider = provider;
    }

    public void bind(Activity activity, String site, Map<String, String> params, UccCallback callback) {
        callback.onFail(site, FAILED, null);
    }

    public void trustLogin(Activity activity, String site, Map<String, String> params, UccCallback callback) {
        callback.onFail(site, FAILED, null);
    }

    public void unbind(String site, UccCallback callback) {
        callback.onFail(site, FAILED, null);
    }
}
