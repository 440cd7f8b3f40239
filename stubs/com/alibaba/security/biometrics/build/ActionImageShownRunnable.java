// Stand-in for the face-liveness SDK's step after an action's guide picture is shown: it notes the time.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

public class ActionImageShownRunnable implements Runnable {
    private final DetectActionWidget widget;

    public ActionImageShownRunnable(DetectActionWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        DetectActionWidget.setLastActionTime(widget, System.currentTimeMillis());
    }
}
