// Stand-in for the real-person SDK's alert-dialog default positive listener: the button closes the dialog.
package com.alibaba.security.rp.view;

import android.app.Dialog;

public class DefaultPositiveListener implements RPAlertDialog.OnPositiveListener {
    private final RPAlertDialog.Builder builder;

    public DefaultPositiveListener(RPAlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onPositive(Dialog dialog) {
        dialog.dismiss();
    }
}
