// Stand-in for the UI kit's more-items dialog cancel handler (missing from the tree): closes the dialog and reports the cancel.
package com.alibaba.android.cdk.ui.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    private final MoreItemDialog dialog;

    CancelClickListener(MoreItemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.itemClickListener != null) {
            dialog.itemClickListener.onItemCancel();
        }
    }
}
