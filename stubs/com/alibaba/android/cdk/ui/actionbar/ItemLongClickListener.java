// Stand-in for the UI kit's action-bar item long-press handler (missing from the tree): a long press is taken as handled.
package com.alibaba.android.cdk.ui.actionbar;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    private final ActionViewImpl owner;

    ItemLongClickListener(ActionViewImpl owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        return owner != null;
    }
}
