/*
 * Performs a delayed item click: it looks the item up by position, closes the bar for non-sticky
 * items, then reports the click to the bar's itemClickListener when one is set.
 */
package com.alibaba.aliyun.uikit.actionbar;

/**
 * Runs the item action after the click delay.
 *
 */
public class DelayedItemClickTask implements Runnable {
    public final DelayedItemClickListener delayedListener;

    public DelayedItemClickTask(DelayedItemClickListener listener) {
        this.delayedListener = listener;
    }

    public void run() {
        ActionItem item = delayedListener.actionView.getActionItem(delayedListener.position);

        if (!item.isSticky()) {
             // The flag is set before dismiss so the dismissal is recorded as caused by an item;
             // the click is reported only after the bar has closed.
             delayedListener.actionView.dismissedByItem = true;
            delayedListener.actionView.dismiss();
        }
        if (delayedListener.actionView.itemClickListener != null) {
            delayedListener.actionView.itemClickListener.onItemClick(delayedListener.actionView,
                                                                        delayedListener.position, delayedListener.actionId);
        }
    }
}
