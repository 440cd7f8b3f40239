// Stand-in for the face-liveness SDK's dialog-screen step after an action's guide picture is shown: it notes the time.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;

public class ActionImageShownTask implements Runnable {
    private final DialogDetectActionWidget widget;

    public ActionImageShownTask(DialogDetectActionWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        widget.timestamp = System.currentTimeMillis();
    }
}
