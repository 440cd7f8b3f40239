package com.alibaba.aliyun.widget;

import android.view.View;

/** The "back to top" control of the legacy {@link AbstractListActivity}: scrolls its list to the first row. */
class BackTopClickListener implements View.OnClickListener {
    private final AbstractListActivity activity;

    BackTopClickListener(AbstractListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mContentListView != null) {
            activity.mContentListView.setSelection(0);
        }
    }
}
