/*
 * Animates a zoom value from startValue to startValue + change over duration milliseconds. It runs
 * a platform ValueAnimator from 0 to 1 and maps each fraction linearly onto that range. The start,
 * every mapped value and the end are reported to the optional listener. Build it with the factory
 * and chained setters, then call start(). The fields are read on every frame, so changing them
 * mid-run affects later values.
 */
package com.alipay.mobile.bqcscanservice;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Looper;

public class ZoomValueAnimator {

  /**
   * 起始值
   */
  public float startValue;

  /**
   * 变化量
   */
  public float change;

  public long duration = 300;

  public ZoomValueAnimatorListener listener;

  public static ZoomValueAnimator createZoomValueAnimator(float startValue, float change) {
    // Returns null on a thread without a Looper, since ValueAnimator can only run on Looper
    // threads.
    if (Looper.myLooper() == null) {
      return null;
    }
    return new ZoomValueAnimator().setValues(startValue, change);
  }

  public final ZoomValueAnimator setValues(float startValue, float change) {
    this.startValue = startValue;
    this.change = change;
    return this;
  }

  public ZoomValueAnimator setDuration(long duration) {
    this.duration = duration;
    return this;
  }

  public ZoomValueAnimator setZoomValueAnimatorListener(ZoomValueAnimatorListener listener) {
    this.listener = listener;
    return this;
  }

  public void start() {
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
    valueAnimator.setDuration(duration);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if (animation != null) {
          float currentValue = (float) animation.getAnimatedValue();
          // The fraction is eased by the default interpolator, e.g. startValue 1, change 2 and
          // fraction 0.5 give 2.0.
          float zoomValue = ZoomValueAnimator.this.startValue + currentValue * ZoomValueAnimator.this.change;
          if (ZoomValueAnimator.this.listener != null) {
            ZoomValueAnimator.this.listener.onAnimationUpdate(zoomValue);
          }
        }
      }
    });
    // On cancel the platform also calls onAnimationEnd, so the listener still gets its end
    // callback.
    valueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
        if (ZoomValueAnimator.this.listener != null) {
          ZoomValueAnimator.this.listener.onAnimationStart();
        }
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        if (ZoomValueAnimator.this.listener != null) {
          ZoomValueAnimator.this.listener.onAnimationEnd();
        }
      }

      @Override
      public void onAnimationCancel(Animator animator) {
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
    valueAnimator.start();
  }

  public interface ZoomValueAnimatorListener {
    void onAnimationStart();

    void onAnimationUpdate(float value);

    void onAnimationEnd();
  }
}
