// Stand-in for the real-person SDK's alert-dialog default negative listener: the button closes the dialog.
package com.alibaba.security.rp.view;

import android.app.Dialog;

public class DefaultNegativeListener implements RPAlertDialog.OnNegativeListener {
    private final RPAlertDialog.Builder builder;

    public DefaultNegativeListener(RPAlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onNegative(Dialog dialog) {
        dialog.dismiss();
    }
}
