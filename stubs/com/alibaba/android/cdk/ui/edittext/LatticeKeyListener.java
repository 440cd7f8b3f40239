// Stand-in for the UI kit's code-cell key handler (missing from the tree): delete clears the last filled cell and steps back.
package com.alibaba.android.cdk.ui.edittext;

import android.view.KeyEvent;
import android.view.View;

class LatticeKeyListener implements View.OnKeyListener {
    private final LatticeEditText view;

    LatticeKeyListener(LatticeEditText view) {
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (view.textContent.length() == 0) {
            return true;
        }
        if (view.items[view.currentEdit].length() == 0 && view.currentEdit > 0) {
            view.cleanFocusInPosition(view.currentEdit);
            view.currentEdit--;
            view.addFocusInPosition(view.currentEdit);
        }
        view.items[view.currentEdit].setText(null);
        view.textContent.setLength(view.textContent.length() - 1);
        view.notifyTextChanged();
        return true;
    }
}
