// Stand-in for the face-liveness SDK's start of an action on the screen: a new action, so no guide picture is shown
// yet and the start window of its results opens again.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

public class ShowActionRunnable implements Runnable {
    private final DetectActionWidget widget;
    private final ABDetectType type;

    public ShowActionRunnable(DetectActionWidget widget, ABDetectType type) {
        this.widget = widget;
        this.type = type;
    }

    @Override
    public void run() {
        DetectActionWidget.setActionShown(widget, false);
        DetectActionWidget.setDetectStartTime(widget, -1);
    }
}
