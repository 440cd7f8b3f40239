package com.alipay.mobile.beehive.lottie.core;

import android.animation.Animator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The animator listeners a player keeps for its core, handed to a new core when it is set up. */
public class AnimatorListenerProxy {
    final List<Animator.AnimatorListener> mListener = new CopyOnWriteArrayList<>();

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (listener != null && !mListener.contains(listener)) {
            mListener.add(listener);
        }
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        mListener.remove(listener);
    }
}
