// Stand-in for the SSO confirm view's listener (com.taobao.android.ssologinwrapper.SsoLoginConfirmListener): the three buttons.
package com.taobao.android.ssologinwrapper;

public interface SsoLoginConfirmListener {
    void onCanceled();

    void onChangeAccountLogin();

    void onFinished();
}
