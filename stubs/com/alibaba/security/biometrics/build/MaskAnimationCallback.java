// Stand-in for the face-liveness SDK's mask animation callback: passes the mask's start and end on to the caller's
// callback, and hides the blur view once the mask has scaled.
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.custom.MaskView;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

public class MaskAnimationCallback implements MaskView.AnimationCallback {
    private final DetectActionWidget widget;
    private final MaskView.AnimationCallback callback;

    public MaskAnimationCallback(DetectActionWidget widget, MaskView.AnimationCallback callback) {
        this.widget = widget;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart() {
        if (callback != null) {
            callback.onAnimationStart();
        }
    }

    @Override
    public void onAnimationEnd() {
        DetectActionWidget.getBlurView(widget).setVisibility(View.GONE);
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }
}
