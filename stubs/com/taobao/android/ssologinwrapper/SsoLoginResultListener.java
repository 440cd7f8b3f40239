// Stand-in for the SSO wrapper's result listener (com.taobao.android.ssologinwrapper.SsoLoginResultListener): a failure
// reason, the account chosen, and a chance to replace the confirm view before it shows.
package com.taobao.android.ssologinwrapper;

import com.taobao.android.sso.UserInfo;

public interface SsoLoginResultListener {
    void onFailedResult(String reason);

    void onSsoLoginClicked(UserInfo userInfo);

    SsoLoginConfirmView onConfirmUIShowed(SsoLoginConfirmView view);
}
