// Stand-in for the animation SDK's frame animator (absent): the view stand-in runs no animator, so it is
// only named by the listeners that check for it.
package com.alipay.android.phone.lottie.utils;

import android.animation.ValueAnimator;

public class LottieValueAnimator extends ValueAnimator {
    public float getAnimatedValueAbsolute() {
        return 0f;
    }
}
