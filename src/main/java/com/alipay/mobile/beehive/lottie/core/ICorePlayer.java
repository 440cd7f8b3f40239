/*
 * Declares the calls a lottie player makes on its rendering core, generic over the view type V it
 * draws into and the source type S it reads. A core is handed its source, play controller, params
 * and listener proxy, then driven by the play, pause, stop and seek calls, and getView gives back
 * the view it draws into.
 */
package com.alipay.mobile.beehive.lottie.core;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.alipay.mobile.beehive.lottie.player.FramePlayController;
import com.alipay.mobile.beehive.lottie.player.LottieParams;

/**
 * A lottie player's rendering core (the canvas core among them): takes the animation, plays it and
 * answers its progress, on view V from source S.
 */
public interface ICorePlayer<V, S> {
    void setPlayController(FramePlayController playController);
    void setAnimationSource(S source);
    void play();
    /**
     * The int and float overloads differ only by parameter type, so play(0, 10) with int literals
     * picks this frame-number form, while play(0f, 0.5f) picks the progress form below.
     */
    void play(int startFrame, int endFrame);
    void play(float startFrameProgress, float endFrameProgress);
    void pause();
    void stop();
    void initialize();
    void destroy();
    void goToAndStop(float frameProgress);
    void goToAndPlay(float frameProgress);
    void setProgress(float progress);
    float getProgress();
    void setSpeed(float speed);
    void setRepeatCount(int repeatCount);
    long getDuration();
    boolean isPlaying();
    boolean hasPlayController();
    void hide();
    /**
     * The proxy carries listeners kept by the player, which is how they reach a newly set up core.
     * The add and remove calls below act on single listeners.
     */
    void setAnimatorListenerProxy(AnimatorListenerProxy listener);
    void addAnimatorListener(Animator.AnimatorListener listener);
    void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener);
    void removeAnimatorListener(Animator.AnimatorListener listener);
    V getView();
    void setPlayerParams(LottieParams params);
    String getLottieSource();
}
