/*
 * Declares the calls BaseUIPlugin must accept from the player (init bundle, mute, progress) and
 * the callback interfaces controls use to report user actions, seeks and gestures.
 * BaseOperListener gives every IOperListener method an empty body, so a control overrides only the
 * actions it handles, as the center play and close buttons do.
 */
package com.alipay.mobile.beehive.video.plugin.base;

import android.graphics.Point;
import android.os.Bundle;

public interface IPlayerPlugin {

    /**
     * Event listener
     */
    class BaseOperListener implements IOperListener {

        @Override
        public void onStateChanged(boolean isShowing) {

        }

        @Override
        public void onPlay() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onFullscreen() {

        }

        @Override
        public void onBack() {

        }
    }

    /**
     * Actions a control reports when the user acts on it; controls receive an implementation
     * through setOperListener and keep it in mOperListener.
     */
    interface IOperListener {
        void onStateChanged(boolean isVisible);
        void onPlay();
        void onPause();
        void onClose();
        void onFullscreen();
        void onBack();
    }

    interface ISeekOperListener {
        void onSeekStart();
        void onSeekProgress(int progress, int percent);
        void onSeekEnd(int progress, int percent);
    }

    interface IGestureListener {
        void onGestureBegin();
        void onGestureDirection(int direction);
        void onGestureProgress(int deltaX, int deltaY, Point startPoint, Point offsetPoint, float deltaYPercent, float currentWindowBrightness);
        void onGestureTap(Point tapPoint);
    }

    void setInitParams(Bundle bundle);

    void setMute(boolean mute);

    void updateProgress(final long currentMS, final long duration, final long percent, int playRate);
}
