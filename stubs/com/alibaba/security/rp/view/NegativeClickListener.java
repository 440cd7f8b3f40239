// Stand-in for the real-person SDK's alert-dialog negative button listener: hands the click to the builder's
// negative listener with the dialog.
package com.alibaba.security.rp.view;

import android.view.View;

public class NegativeClickListener implements View.OnClickListener {
    private final RPAlertDialog alertDialog;
    private final RPAlertDialog.Builder builder;

    public NegativeClickListener(RPAlertDialog alertDialog, RPAlertDialog.Builder builder) {
        this.alertDialog = alertDialog;
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onNegative(alertDialog.dialog);
    }
}
