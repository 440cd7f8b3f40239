// Stand-in for the real-person SDK's alert-dialog positive button listener: hands the click to the builder's
// positive listener with the dialog.
package com.alibaba.security.rp.view;

import android.view.View;

public class PositiveClickListener implements View.OnClickListener {
    private final RPAlertDialog alertDialog;
    private final RPAlertDialog.Builder builder;

    public PositiveClickListener(RPAlertDialog alertDialog, RPAlertDialog.Builder builder) {
        this.alertDialog = alertDialog;
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        builder.positiveListener.onPositive(alertDialog.dialog);
    }
}
