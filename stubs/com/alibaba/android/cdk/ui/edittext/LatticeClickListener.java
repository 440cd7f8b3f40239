// Stand-in for the UI kit's code-cell tap handler (missing from the tree): focuses the current cell and shows the keyboard.
package com.alibaba.android.cdk.ui.edittext;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LatticeClickListener implements View.OnClickListener {
    private final LatticeEditText view;

    LatticeClickListener(LatticeEditText view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.items == null || view.items.length == 0) {
            return;
        }
        view.addFocusInPosition(view.currentEdit);
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view.items[view.currentEdit], InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
