package com.alibaba.aliyun.biz.products.ecs.instance;

import android.view.View;

import com.alibaba.aliyun.widget.AddSubWidget;

/**
 * The bandwidth picker of TempWideBandUpdateActivity: the widget reports a 0-based index, the page
 * keeps the bandwidth one above it (as its older twin does), then renews its note and confirm state.
 */
public class WideBandChangeListener implements AddSubWidget.OnNumberChangeListener {
    private final TempWideBandUpdateActivity activity;

    public WideBandChangeListener(TempWideBandUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNumberChange(View view, int index) {
        activity.mWideBand = index + 1;
        activity.updateNoteTime();
        activity.updateConfirm();
    }
}
