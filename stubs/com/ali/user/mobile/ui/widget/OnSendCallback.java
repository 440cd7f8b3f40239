// Stand-in for the login SDK's check-code send hook (com.ali.user.mobile.ui.widget.OnSendCallback): the host sends the
// code and tells the result callback how it went.
package com.ali.user.mobile.ui.widget;

public interface OnSendCallback {
    void onSend(SendResultCallback resultCallback);
}
