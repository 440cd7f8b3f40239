// Stand-in for the face-liveness SDK's action component: the face mask with the current action's tip and progress.
// No animation engine here: a scale animation reports its start and end at once.
package com.alibaba.security.biometrics.build;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.face.auth.view.MaskView;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;

public class ActionComponent extends LivenessComponent {
    private LivenessDetector.DetectType detectType;
    private int progress;
    private boolean maskEnabled;

    public ActionComponent(RelativeLayout parent, WindowManager windowManager, int displayHeight, int displayWidth) {
        super(parent, windowManager);
    }

    @Override
    protected View createView() {
        TextView tip = new TextView(parent.getContext());
        tip.setVisibility(View.GONE);
        return tip;
    }

    public boolean isActive() {
        return isVisible();
    }

    public void startAction(int delayTime) {
        show();
    }

    public void startScaleAnimation(float from, float to, int duration, MaskView.AnimationListener listener) {
        listener.onAnimationStart();
        show();
        listener.onAnimationEnd();
    }

    public void updateDetectType(LivenessDetector.DetectType detectType) {
        this.detectType = detectType;
    }

    public void updateDetectProgress(LivenessDetector.DetectType detectType, int progress, int total) {
        this.detectType = detectType;
        this.progress = progress;
    }

    public void showTip(String tip) {
        if (view != null) {
            ((TextView) view).setText(tip);
        }
    }

    public void setMaskEnabled(boolean enabled) {
        this.maskEnabled = enabled;
    }

    public void stopAnimations() {
    }

    public void resetTip() {
        showTip("");
    }

    public void resetProgress() {
        progress = 0;
    }

    public void resetDetectType() {
        detectType = null;
    }

    public void stopDetection() {
        resetDetectType();
    }
}
