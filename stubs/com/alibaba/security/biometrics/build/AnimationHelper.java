// Stand-in for the face-liveness SDK's view animation helper: fades by alpha animations, and stops a view's frame
// animation.
package com.alibaba.security.biometrics.build;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public final class AnimationHelper {
    private AnimationHelper() {
    }

    public static void fadeIn(View view, long durationMs) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        animateAlpha(view, 0f, 1f, durationMs, null);
    }

    public static void animateAlpha(View view, float from, float to, long durationMs, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(durationMs);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static void stopAnimation(ImageView view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    /** As stopAnimation, under the dialog screen's name. */
    public static void cancelAnimation(ImageView view) {
        stopAnimation(view);
    }

    /** As animateAlpha, under the dialog screen's name. */
    public static void alpha(View view, float from, float to, long durationMs, Animation.AnimationListener listener) {
        animateAlpha(view, from, to, durationMs, listener);
    }
}
