// Stand-in for the face-liveness SDK's progress step of an action's detection (YawProgressRunnable): the detector's progress
// animation is the SDK's own; the step notes when the action last progressed.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

public class YawProgressRunnable implements Runnable {
    private final DetectActionWidget widget;
    private final int sequence;

    public YawProgressRunnable(DetectActionWidget widget, int sequence) {
        this.widget = widget;
        this.sequence = sequence;
    }

    @Override
    public void run() {
        DetectActionWidget.setLastActionTime(widget, System.currentTimeMillis());
    }
}
