// Stand-in for the face-liveness SDK's guide tick (its shortened build package): once a second, while the guide runs,
// it shows the next action (after the last, the first again), counts the start button down and ticks again until the
// countdown is over.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;

public class GuideTickRunnable implements Runnable {
    private final GuideWidget widget;

    public GuideTickRunnable(GuideWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        if (!GuideWidget.isRunning(widget)) {
            return;
        }
        if (GuideWidget.getCurrentIndex(widget) >= GuideWidget.getLastIndex(widget)) {
            GuideWidget.setCurrentIndex(widget, 0);
        } else {
            GuideWidget.nextIndex(widget);
        }
        GuideWidget.refreshGuide(widget);
        GuideWidget.decrementCountdown(widget);
        int countdown = GuideWidget.getCountdown(widget);
        GuideWidget.getActionButton(widget).setText(countdown > 0 ? "点击验证 (" + countdown + ")" : "点击验证");
        if (countdown > 0) {
            widget.nextRunnable = new GuideTickRunnable(widget);
            GuideWidget.getMessageHandler(widget).postDelayed(widget.nextRunnable, 1000L);
        }
    }
}
