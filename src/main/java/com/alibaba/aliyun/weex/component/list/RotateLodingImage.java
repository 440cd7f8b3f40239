/*
 * Spinning loading image. init() sets the logo background and builds an endless 400 ms linear
 * rotation about the view centre, which startLoadingAnimation plays and stopLoadingAnimation
 * clears. setProgressRotation turns the image by hand from a progress fraction before the
 * animation takes over. init() must run before startLoadingAnimation, since the animation field is
 * null until then.
 */
package com.alibaba.aliyun.weex.component.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.alibaba.aliyun.weex.WeexResources;

public class RotateLodingImage extends ImageView implements ILodingIndicator {
    private Animation mRotateAnimation;

    static final int ROTATION_ANIMATION_DURATION = 400;
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    public RotateLodingImage(Context context){
        this(context, null);
    }

    public RotateLodingImage(Context context, AttributeSet attrs){
        this(context, attrs, -1);
    }
    public RotateLodingImage(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public void init(){
        setBackgroundResource(WeexResources.drawable.loading_logo);
        // Pivot values of 0.5 relative to self put the spin axis at the image centre.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void setProgressRotation(float scale) {
        // A scale of 0.25 gives 90 degrees, and 1.0 gives a full turn.
        setRotation(scale * 360);
    }

    @Override
    public void startLoadingAnimation() {
        // Clears any running animation before the spin starts again from 0 degrees.
        clearAnimation();
        startAnimation(mRotateAnimation);
    }

    @Override
    public void stopLoadingAnimation() {
        clearAnimation();
        // Resets any manual angle left by setProgressRotation.
        setRotation(0);
    }
}
