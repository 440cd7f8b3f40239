// Stand-in for the real-person SDK's alert-dialog close button listener: closes the dialog.
package com.alibaba.security.rp.view;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    private final RPAlertDialog alertDialog;

    public CloseClickListener(RPAlertDialog alertDialog, RPAlertDialog.Builder builder) {
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        alertDialog.dismiss();
    }
}
