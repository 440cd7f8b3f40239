// Stand-in for the face-liveness SDK's guide button listener: the user starts the check; the guide stops and tells
// its listener.
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;

public class GuideButtonClickListener implements View.OnClickListener {
    private final GuideWidget widget;

    public GuideButtonClickListener(GuideWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        widget.release();
        GuideWidget.GuideListener listener = GuideWidget.getListener(widget);
        if (listener != null) {
            listener.onFinished();
        }
    }
}
