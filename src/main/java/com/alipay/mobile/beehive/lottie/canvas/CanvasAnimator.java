package com.alipay.mobile.beehive.lottie.canvas;

import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas animation view's animator: it runs no timing of its own (the view steps the frames)
 * and only tells its listeners of the start, update, repeat, end and cancel the view reports.
 */
class CanvasAnimator extends ValueAnimator {
    private final List<AnimatorUpdateListener> updateListeners = new ArrayList<>();

    @Override
    public void addUpdateListener(AnimatorUpdateListener listener) {
        updateListeners.add(listener);
    }

    @Override
    public void removeUpdateListener(AnimatorUpdateListener listener) {
        updateListeners.remove(listener);
    }

    @Override
    public void removeAllUpdateListeners() {
        updateListeners.clear();
    }

    private List<AnimatorListener> listeners() {
        return getListeners() == null ? new ArrayList<AnimatorListener>() : new ArrayList<>(getListeners());
    }

    void notifyStart(boolean isReverse) {
        for (AnimatorListener l : listeners()) {
            l.onAnimationStart(this, isReverse);
        }
    }

    void notifyEnd(boolean isReverse) {
        for (AnimatorListener l : listeners()) {
            l.onAnimationEnd(this, isReverse);
        }
    }

    void notifyRepeat() {
        for (AnimatorListener l : listeners()) {
            l.onAnimationRepeat(this);
        }
    }

    void notifyCancel() {
        for (AnimatorListener l : listeners()) {
            l.onAnimationCancel(this);
        }
    }

    void notifyUpdate() {
        for (AnimatorUpdateListener l : new ArrayList<>(updateListeners)) {
            l.onAnimationUpdate(this);
        }
    }
}
