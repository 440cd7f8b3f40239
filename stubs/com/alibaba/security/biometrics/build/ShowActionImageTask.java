// Stand-in for the face-liveness SDK's dialog-screen timeout task: when the user has not done the action in time, its
// guide picture is shown.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;

public class ShowActionImageTask implements Runnable {
    private final DialogDetectActionWidget widget;
    private final int imageResId;

    public ShowActionImageTask(DialogDetectActionWidget widget, int imageResId) {
        this.widget = widget;
        this.imageResId = imageResId;
    }

    @Override
    public void run() {
        widget.showActionImage(imageResId);
    }
}
