// Stand-in for the UI kit's clearable field watcher (missing from the tree): shows or hides the clear icon as text changes.
package com.alibaba.android.cdk.ui.edittext;

import android.text.Editable;
import android.text.TextWatcher;

class ClearableTextWatcher implements TextWatcher {
    private final EditTextClearable view;

    ClearableTextWatcher(EditTextClearable view) {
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
        view.setDrawable();
    }
}
