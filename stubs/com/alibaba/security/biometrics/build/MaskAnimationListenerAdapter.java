// Stand-in for the face-liveness SDK's dialog mask listener: passes the mask's start and end on to the caller's
// listener, and hides the blur view once the mask has scaled.
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;
import com.alibaba.security.biometrics.logic.view.widget.dialog.MaskDialogView;

public class MaskAnimationListenerAdapter implements MaskDialogView.AnimationListener {
    private final DialogDetectActionWidget widget;
    private final MaskDialogView.AnimationListener listener;

    public MaskAnimationListenerAdapter(DialogDetectActionWidget widget, MaskDialogView.AnimationListener listener) {
        this.widget = widget;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart() {
        if (listener != null) {
            listener.onAnimationStart();
        }
    }

    @Override
    public void onAnimationEnd() {
        widget.maskBlurView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }
}
