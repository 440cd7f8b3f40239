// Stand-in for the face-liveness SDK's dialog-screen step once an action's time is over: the next action of the
// provider is shown, if there is one.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;

public class ActionFinishTask implements Runnable {
    private final DialogDetectActionWidget widget;
    private final DetectActionWidget.ActionProvider provider;
    private final int position;

    public ActionFinishTask(DialogDetectActionWidget widget, DetectActionWidget.ActionProvider provider, int position) {
        this.widget = widget;
        this.provider = provider;
        this.position = position;
    }

    @Override
    public void run() {
        if (provider == null) {
            return;
        }
        ActionStep next = provider.getAction(position + 1);
        if (next instanceof ActionItem) {
            widget.showAction((ActionItem) next, provider, position + 1);
        }
    }
}
