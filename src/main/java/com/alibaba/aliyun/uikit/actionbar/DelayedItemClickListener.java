/*
 * Click handler for one bar item that waits 150 ms, then posts a DelayedItemClickTask on the
 * clicked view's queue carrying the item's position and action id.
 */
package com.alibaba.aliyun.uikit.actionbar;

import android.view.View;

/**
 * Delays the action of the clicked item for a while.
 *
 */
public class DelayedItemClickListener implements View.OnClickListener {
    public final ActionViewImpl actionView;
    public final int position;
    public final int actionId;

    public DelayedItemClickListener(ActionViewImpl actionView, int position, int actionId) {
        this.actionView = actionView;
        this.position = position;
        this.actionId = actionId;
    }

    public void onClick(View v) {
        v.postDelayed(new DelayedItemClickTask(this), 150);
    }
}
