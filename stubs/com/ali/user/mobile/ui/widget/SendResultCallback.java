// Stand-in for the login SDK's check-code send result (com.ali.user.mobile.ui.widget.SendResultCallback).
package com.ali.user.mobile.ui.widget;

public interface SendResultCallback {
    void onSuccess();

    void onFail();
}
