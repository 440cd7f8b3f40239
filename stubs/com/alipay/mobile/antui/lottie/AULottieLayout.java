// Stand-in for the UI kit's Lottie animation view. No Lottie player is here: the view takes an
// animation and the play calls and draws nothing.
package com.alipay.mobile.antui.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AULottieLayout extends FrameLayout {
    public AULottieLayout(Context context) {
        super(context);
    }

    public AULottieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationFromJson(String json) {
    }

    public void loop(boolean loop) {
    }

    public void playAnimation() {
    }

    public void cancelAnimation() {
    }
}
