// Stand-in for the face-liveness SDK's guide frame-animation step: while the guide runs, the action's frame animation
// is started again.
package com.alibaba.security.biometrics.build;

import android.graphics.drawable.AnimationDrawable;

import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;

public class FrameAnimationRunnable implements Runnable {
    private final GuideWidget widget;
    private final AnimationDrawable frameAnim;

    public FrameAnimationRunnable(GuideWidget widget, AnimationDrawable frameAnim) {
        this.widget = widget;
        this.frameAnim = frameAnim;
    }

    @Override
    public void run() {
        if (GuideWidget.isRunning(widget) && frameAnim != null && !frameAnim.isRunning()) {
            frameAnim.start();
        }
    }
}
