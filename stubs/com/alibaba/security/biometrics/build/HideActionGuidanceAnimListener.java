// Stand-in for the face-liveness SDK's listener of the dialog screen's guidance fade-out: once faded, the guidance
// area is hidden.
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.view.animation.Animation;

import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;

public class HideActionGuidanceAnimListener implements Animation.AnimationListener {
    private final DialogDetectActionWidget widget;

    public HideActionGuidanceAnimListener(DialogDetectActionWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        widget.actionGuidance.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
