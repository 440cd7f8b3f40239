// Stand-in for the face-liveness SDK's step to the next action once the current one's time is over.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

public class NextActionRunnable implements Runnable {
    private final DetectActionWidget widget;
    private final DetectActionWidget.ActionProvider provider;
    private final int currentIndex;

    public NextActionRunnable(DetectActionWidget widget, DetectActionWidget.ActionProvider provider, int currentIndex) {
        this.widget = widget;
        this.provider = provider;
        this.currentIndex = currentIndex;
    }

    @Override
    public void run() {
        DetectActionWidget.invokeShowNextAction(widget, provider, currentIndex);
    }
}
