// Stand-in for the face-liveness SDK's action timeout: when the user has not done the action in time, its guide
// picture is shown.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

public class ActionTimeoutRunnable implements Runnable {
    private final DetectActionWidget widget;
    private final int imageResId;

    public ActionTimeoutRunnable(DetectActionWidget widget, int imageResId) {
        this.widget = widget;
        this.imageResId = imageResId;
    }

    @Override
    public void run() {
        DetectActionWidget.invokeShowActionImage(widget, imageResId);
    }
}
