/*
 * Shows a ray image that sweeps down the view in a loop while scanning runs. startScaleAnimation
 * starts a 2-second linear animation that repeats forever: it fades the ray in, moves it down and
 * fades it out. stopScaleAnimation and detaching from the window cancel it, hide the ray and clear
 * the animating flag so the sweep can be started again.
 */
package com.alibaba.aliyun.component.qrcode.scan.widget.v2ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.aliyun.R;

public class V2ScanRayView extends FrameLayout {
    public static final String TAG = "V2ScanRayView";
    public Animation scaleAnimation;
    public ImageView rayImage;
    /**
     * Set while a sweep runs and checked by startScaleAnimation before it starts another.
     */
    public boolean animating = false;

    public V2ScanRayView(Context context) {
        this(context, null);
    }

    public V2ScanRayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rayImage = new ImageView(context);
        FrameLayout.LayoutParams rayLayout = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        rayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        rayImage.setBackgroundResource(R.drawable.scan_ray_v2);
        rayImage.setVisibility(View.INVISIBLE);
        addView(rayImage, rayLayout);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != scaleAnimation) {
            rayImage.clearAnimation();
            rayImage.setVisibility(View.INVISIBLE);
            animating = false;
        }
    }

    public void startScaleAnimation() {
        // Before layout the height is 0 and nothing starts. The flag stays false, so a later call
        // can still start the sweep.
        if (getHeight() <= 0) {
            return;
        }

        // Prevents a second animation from being stacked. stopScaleAnimation or detaching clears the flag.
        if (animating) {
            return;
        }

        animating = true;
        int dimension = getResources().getDimensionPixelSize(R.dimen.scan_window_corner_width);
        setVisibility(View.VISIBLE);
        rayImage.setVisibility(View.VISIBLE);

        scaleAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {

                // Alpha rises over the first 20% of each cycle (0.1 gives 0.5) and falls over the
                // last 20% (0.9 gives 0.5).
                if (interpolatedTime <= 0.2) {
                    rayImage.setAlpha((float) ((interpolatedTime / 0.2)));
                }

                // With height 1000, corner width 40 and ray height 60, the ray moves from 20 at
                // the start to 20 + 900 = 920 at the end. Its bottom then sits at 980, half a
                // corner width above the view's bottom.
                float translateY = dimension / 2
                        + ((getHeight() - dimension - rayImage.getHeight()) * interpolatedTime);
                rayImage.setTranslationY(translateY);

                if (interpolatedTime >= 0.8) {
                    rayImage.setAlpha((float) ((1 - interpolatedTime) / 0.2));
                }
            }
        };
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setDuration(2000);
        rayImage.startAnimation(scaleAnimation);
    }

    public void stopScaleAnimation() {
        if (null != scaleAnimation) {
            scaleAnimation.cancel();
        }
        rayImage.clearAnimation();
        rayImage.setVisibility(View.INVISIBLE);
        animating = false;
    }
}
