/*
 * Plays a slide-in view animation: the view is drawn from one own-height below its laid-out place
 * up into that place over 400 ms, and the method builds, configures and starts the animation
 * itself.
 */
package com.alibaba.aliyun.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class AnimUtils {

    public static void slideToUp(View view){
        // The Y offset runs from 1.0 to 0.0 of the view's own height, so a 100 px tall view starts
        // drawn 100 px lower and ends at its normal place; X never moves.
        Animation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        slide.setDuration(400);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        view.startAnimation(slide);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
