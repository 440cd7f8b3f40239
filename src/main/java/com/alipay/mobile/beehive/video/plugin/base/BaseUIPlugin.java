/*
 * Base for the player's overlay controls. It adds to LazyLoadView's lazy show and hide the shared
 * state a control needs: the player view, listeners, playing and mute flags, and the init bundle.
 * The player and listeners are injected through setters after construction. setPlayer then fires
 * the onPlayerSet hook, where a subclass can subscribe through the player's event bus. Subclasses
 * override getLayoutId, viewInflated, setPlaying or consumeEvent and read the protected fields
 * directly. releaseControl hides the control and drops the operation and seek listeners.
 */
package com.alipay.mobile.beehive.video.plugin.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

public abstract class BaseUIPlugin extends LazyLoadView implements BeeEventBus.IEventListener, IPlayerPlugin {

    protected BeeVideoPlayerView mPlayer;

    protected VideoReportEvent mReportEvent;

    protected BeeVideoPlayerListener mPlayerListener;

    protected IOperListener mOperListener;
    protected ISeekOperListener mSeekListener;

    /**
     * Volatile because setPlaying may be called off the main thread while subclasses read the flag
     * inside runnables run on the main thread.
     */
    protected volatile boolean mIsPlaying = false;

    protected volatile boolean mIsMute = false;

    protected Bundle mBundle;

    public BaseUIPlugin(Context context) {
        super(context);
    }

    public BaseUIPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseUIPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(BeeVideoPlayerView player) {
        // A repeat call with the same non-null player returns early, so onPlayerSet runs once per
        // distinct player; a null player still reaches onPlayerSet.
        if (mPlayer != null && mPlayer == player) {
            return;
        }
        mPlayer = player;

        onPlayerSet();
    }

    public void setBeeVideoPlayerListener(BeeVideoPlayerListener playerViewListener) {
        mPlayerListener = playerViewListener;
    }

    public void setReportEvent(VideoReportEvent mReportEvent) {
        this.mReportEvent = mReportEvent;
    }

    // Override this method if you want to handle event bus
    protected void onPlayerSet() {

    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    @Override
    public void setMute(boolean isMute) {
        mIsMute = isMute;
    }

    public boolean isMute() {
        return mIsMute;
    }

    @Override
    public void setInitParams(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Empty default for the interface's progress callback; a control that shows progress overrides
     * it.
     */
    @Override
    public void updateProgress(final long currentMS, final long totalMS, final long bufferedProgress, int playRate) {

    }

    public void updateProgress(final long currentMS, final long duration, final int percent) {

    }

    public void setIsSeeking(boolean seeking) {

    }

    public void setSeekListener(ISeekOperListener seekListener) {
        mSeekListener = seekListener;
    }

    public void setOperListener(IOperListener operListener) {
        mOperListener = operListener;
    }

    @Override
    public void releaseControl() {
        super.releaseControl();
        // Subclasses null-check mOperListener before use, so clicks routed through it become
        // no-ops; listeners installed in viewInflated are not restored, because inflation happens
        // only once.
        mSeekListener = null;
        mOperListener = null;
    }

    @Override
    public boolean consumeEvent(PlayerEvent playerEvent) {
        return false;
    }
}
