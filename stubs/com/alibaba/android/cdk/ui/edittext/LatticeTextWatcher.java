// Stand-in for the UI kit's code-cell watcher (missing from the tree): a typed character is kept and focus moves to the next cell.
package com.alibaba.android.cdk.ui.edittext;

import android.text.Editable;
import android.text.TextWatcher;

class LatticeTextWatcher implements TextWatcher {
    private final LatticeEditText view;

    LatticeTextWatcher(LatticeEditText view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null || s.length() == 0 || view.textContent.length() >= view.maxItems) {
            return;
        }
        view.textContent.append(s.toString());
        if (view.currentEdit < view.maxItems - 1) {
            view.cleanFocusInPosition(view.currentEdit);
            view.currentEdit++;
            view.addFocusInPosition(view.currentEdit);
        }
        view.notifyTextChanged();
    }
}
