// Stand-in for the SSO SDK's listener (com.taobao.android.sso.SsoStatesChangedListener): told when shared sign-ins change.
package com.taobao.android.sso;

public interface SsoStatesChangedListener {
    void onSsoStatesChanged();
}
