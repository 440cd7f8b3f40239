// Stand-in for the UI kit's more-items dialog backdrop handler (missing from the tree): a tap above the sheet cancels.
package com.alibaba.android.cdk.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

class BackgroundTouchListener implements View.OnTouchListener {
    private final MoreItemDialog dialog;

    BackgroundTouchListener(MoreItemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        View sheet = dialog.bottomLayout;
        if (sheet == null || event.getY() < sheet.getTop()) {
            dialog.dismiss();
            if (dialog.itemClickListener != null) {
                dialog.itemClickListener.onItemCancel();
            }
        }
        return true;
    }
}
