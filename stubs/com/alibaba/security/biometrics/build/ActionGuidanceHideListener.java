// Stand-in for the face-liveness SDK's listener of the action guidance's fade-out: once faded, the guidance area is
// hidden.
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.view.animation.Animation;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

public class ActionGuidanceHideListener implements Animation.AnimationListener {
    private final DetectActionWidget widget;

    public ActionGuidanceHideListener(DetectActionWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        DetectActionWidget.getActionGuidanceLayout(widget).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
