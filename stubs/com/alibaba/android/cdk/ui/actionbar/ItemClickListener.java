// Stand-in for the UI kit's action-bar item click handler (missing from the tree): reports the tap and closes the popup.
package com.alibaba.android.cdk.ui.actionbar;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    private final ActionViewImpl owner;
    private final int index;
    private final int actionId;

    ItemClickListener(ActionViewImpl owner, int index, int actionId) {
        this.owner = owner;
        this.index = index;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View v) {
        owner.mDidAction = true;
        if (owner.mItemClickListener != null) {
            owner.mItemClickListener.onItemClick(owner, index, actionId);
        }
        owner.dismiss();
    }
}
