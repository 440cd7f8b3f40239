package com.alibaba.aliyun.weex.component.list;

import android.view.View;

/**
 * Puts a refresh header's content view in place: the view replaces what the header showed, and a loading image
 * among them is the one the header's animation turns.
 */
class RefreshViewTask implements Runnable {
    private final ALYWXRefreshView refreshView;
    private final View view;

    RefreshViewTask(ALYWXRefreshView refreshView, View view) {
        this.refreshView = refreshView;
        this.view = view;
    }

    @Override
    public void run() {
        refreshView.linearLayout.removeAllViews();
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        refreshView.linearLayout.addView(view);
        refreshView.rotateLodingImage = view instanceof RotateLodingImage ? (RotateLodingImage) view : null;
    }
}
