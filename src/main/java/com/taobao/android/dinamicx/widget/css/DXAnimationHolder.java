/*
 * Plays a list of AnimatorSets one after another. start attaches to each set an end listener that
 * calls playNext, which moves currentIndex forward and starts the next set until the list runs
 * out. stop ends the chain.
 */
package com.taobao.android.dinamicx.widget.css;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 将多组动画组成序列动画管理
 */
public class DXAnimationHolder {
    /**
     * -1 means nothing has played yet; the first playNext moves it to 0.
     */
    public int currentIndex = -1;
    @Nullable
    public AnimatorSet currentAnimator;
    @NonNull
    public List<AnimatorSet> animators;

    public boolean stopped;
    public boolean started;

    public DXAnimationHolder(@NonNull List<AnimatorSet> animators) {
        this.animators = animators;
    }

    public static void advanceHolder(DXAnimationHolder holder) {
        holder.playNext();
    }

    public final void playNext() {
        if (stopped) {
            return;
        }
        if (currentIndex >= animators.size() - 1) {
            return;
        }
        currentAnimator = animators.get(++currentIndex);
        if (currentAnimator != null) {
            currentAnimator.start();
        }
    }

    public void start() {
        // Prevents a second listener on every set, which would advance the chain twice per end.
        if (started) {
            return;
        }
        started = true;
        for (AnimatorSet animatorSet : animators) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    advanceHolder(DXAnimationHolder.this);
                }
            });
        }
        playNext();
    }

    public void stop() {
        // Set before end() because ending the set fires onAnimationEnd, whose playNext then
        // returns early instead of starting the next set.
        stopped = true;
        if (!started) {
            return;
        }

        if (currentAnimator != null) {
            currentAnimator.end();
        }
    }
}
