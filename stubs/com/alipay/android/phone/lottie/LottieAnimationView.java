// Stand-in for the Lottie player view of the animation SDK (an engine, absent): no animation is parsed or
// drawn. With no composition a play or a frame runs nothing, as the
// real view does before a composition has loaded.
package com.alipay.android.phone.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationFromJson(String json) {
    }

    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
    }

    public void removeAllAnimatorListeners() {
    }

    public void setFrame(int frame) {
    }

    public void setMinAndMaxFrame(int minFrame, int maxFrame) {
    }

    public void loop(boolean loop) {
    }

    public void playAnimation() {
    }

    public void playAnimation(int startFrame, int endFrame) {
    }

    public void pauseAnimation() {
    }

    public void cancelAnimation() {
    }
}
