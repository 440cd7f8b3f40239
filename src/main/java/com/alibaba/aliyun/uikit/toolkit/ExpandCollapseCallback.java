package com.alibaba.aliyun.uikit.toolkit;

import android.view.animation.Animation;

/**
 * An animation listener for the expand/collapse animations whose start and end hooks take no arguments.
 */
public abstract class ExpandCollapseCallback implements Animation.AnimationListener {

    public void onAnimationStart() {
    }

    public void onAnimationEnd() {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        onAnimationEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
