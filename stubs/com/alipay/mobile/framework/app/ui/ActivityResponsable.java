// Stand-in for the framework's activity helper contract: a screen that can show and dismiss a progress dialog.
package com.alipay.mobile.framework.app.ui;

import android.content.DialogInterface;

public interface ActivityResponsable {
    void showProgressDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener);

    void dismissProgressDialog();
}
