/*
 * This is the base for player proxies. It holds the shared config, listeners, event bus, report
 * event and app identifiers, and tracks playback state in a PlayerStateUtils. Each state notify
 * method moves the tracked state through checkState. When setState reports a change, the
 * state-changed listener is posted to the main thread with the new and previous states, and the
 * notify method then calls its matching state-info callback. Seek-start and release callbacks
 * bypass the tracker. The query methods compare the tracked state with fixed codes: 2 for
 * isPlaying2, 3 for isPaused, -1 for isError. Many other methods return null, -1, false or a zero
 * point, or do nothing, and subclasses override them.
 */
package com.alipay.mobile.beehive.video.base;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.video.base.definition.DefinitionInfo;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.utils.PlayerStateUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

/**
 * 抽象视频播放器
 */
public abstract class BasePlayerProxy {

    protected VideoConfig videoConfig;

    // 状态信息回调
    protected IStateInfoListener stateInfoListener;
    // 事件回调
    protected IStateChangedListener stateChangedListener;

    /**
     * Returned by isReady; nothing in this class sets it, so subclasses decide when it becomes
     * true.
     */
    protected boolean ready = false;
    /**
     * Starts at state 0; within this class it is changed only through notifyStateChange and read
     * through getState.
     */
    protected PlayerStateUtils playerState = new PlayerStateUtils(0);
    protected MultimediaVideoService videoService;

    protected BeeEventBus eventBus;
    /**
     * Bound to the main looper, so state-change callbacks run on the UI thread whichever thread
     * called checkState.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    protected VideoReportEvent reportEvent;

    protected String appId = "";
    protected String appTag = "";

    public BasePlayerProxy() {
    }

    public void setReportEvent2(VideoReportEvent reportEvent) {
        this.reportEvent = reportEvent;
    }

    /**
     * 初始化完成
     */
    public void notifyInited(VideoConfig mediaInfo) {
        // onInited fires only if moving to state 1 actually changed the tracked state, so
        // repeating this call while already in state 1 produces no callback.
        if (checkState(1)) {
            if (null != stateInfoListener) {
                stateInfoListener.onInited();
            }
        }
    }

    /**
     * 开始播放
     */
    public void notifyPlaying() {
        if (checkState(2)) {
            if (null != stateInfoListener) {
                stateInfoListener.onPlaying();
            }
        }
    }

    public void notifyPlayingState(int currentState) {
        if (checkState(2)) {
            if (null != stateInfoListener) {
                stateInfoListener.onPlaying();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void notifyPaused() {
        if (checkState(3)) {
            if (null != stateInfoListener) {
                stateInfoListener.onPaused();
            }
        }
    }

    /**
     * No state transition happens here; onSeekStart fires on every call while a listener is set.
     */
    public void notifySeekStart(long targetPosition) {
        if (null != stateInfoListener) {
            stateInfoListener.onSeekStart();
        }
    }

    /**
     * 停止
     */
    public void notifyStopped(boolean needDestroy) {
        // The state moves to 4 whatever needDestroy is; onStopped fires only when that move
        // changed the state and needDestroy is also true.
        if (checkState(4)) {
            if (needDestroy && null != stateInfoListener) {
                stateInfoListener.onStopped();
            }
        }
    }

    /**
     * Calls onReleased without touching the tracked state, so the proxy stays in whatever state it
     * last reached.
     */
    public void notifyReleased() {
        if (null != stateInfoListener) {
            stateInfoListener.onReleased();
        }
    }

    /**
     * 检查当前player是否处于可播放状态
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * 当前player是否处于播放状态
     */
    public boolean isPlaying2() {
        return getState() == 2;
    }

    /**
     * 当前player是否处于暂停状态
     */
    public boolean isPaused() {
        return getState() == 3;
    }

    /**
     * 当前player是否处于出错状态
     */
    public boolean isError() {
        return getState() == -1;
    }

    public abstract long getDuration2();

    /**
     * 获取当前播放清晰度
     */
    public DefinitionInfo getDefinitionInfo2() {
        return null;
    }

    /**
     * 得到视频的宽、高信息
     */
    public abstract Point getVideoSize();

    /**
     * 得到缓冲百分比
     */
    public double getBufferPercent() {
        //-1, unknown.
        return -1;
    }

    /**
     * 得到当前的播放进度百分比
     */
    public double getPlayProgress() {
        //-1, unknown
        return -1;
    }

    public boolean isBuffering() {
        return false;
    }

    /**
     * 计算分辨率
     */
    public Point calculateSize(int videoHeight, int videoWidth) {
        //0 means that the calculation is not supported by the current proxy
        return new Point(0, 0);
    }

    public void setAppId(String param, String version) {
        LogUtils.log("BasePlayerProxy", "setAppId, appId=" + param);
        appId = param;
        appTag = version;
    }

    /**
     * 获得appId
     */
    public String getAppId() {
        return appId;
    }

    public String getAppTag() {
        return this.appTag;
    }

    /**
     * 当前video是否已经被cache
     */
    public boolean isVideoSupported() {
        // Without a config there is no video id to look up, so the result is false; otherwise it
        // is whatever isVideoCached returns, which is false unless a subclass overrides it.
        if (videoConfig == null) return false;
        return isVideoCached(this.videoConfig.videoId);
    }

    public void setStateChangedListener(IStateChangedListener playerStateChangedListener) {
        this.stateChangedListener = playerStateChangedListener;
    }

    public void setEventBus2(BeeEventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void setStateInfoListener(IStateInfoListener listener) {
        this.stateInfoListener = listener;
    }

    /**
     * 检查资源是否已经被缓存
     */
    public boolean isVideoCached(String videoId) {
        return false;
    }

    protected MultimediaVideoService getVideoService() {
        // Looked up once through the framework's service lookup and kept in the field, and later
        // calls reuse that instance.
        if (null == videoService) {
            videoService = (MultimediaVideoService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .getExtServiceByInterface(MultimediaVideoService.class.getName());
        }
        return videoService;
    }

    protected boolean checkState(int state) {
        return notifyStateChange(state, false);
    }

    /**
     * The previous state is read before setState so the listener can receive both; moving from 2
     * to 3, for example, posts onStateChanged(3, 2). The runnable checks the listener again
     * because it can be cleared before the main thread runs it. With disableNotify true the state
     * would change without any callback, but checkState always passes false.
     */
    private boolean notifyStateChange(final int state, boolean disableNotify) {
        final int previousState = this.playerState.getState();
        boolean stateChanged = this.playerState.setState(state);
        if (stateChanged && !disableNotify && null != stateChangedListener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateChangedListener != null) {
                        stateChangedListener.onStateChanged(state, previousState);
                    }
                }
            });
        }
        return stateChanged;
    }

    protected int getState() {
        return playerState.getState();
    }

    protected void runInBackground(Runnable runnable) {
        ((TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName())).acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(runnable);
    }

    public void setCoverUrl(String coverUrl) {
    }

    public void setDataSource(String url) {
    }

    public void setMuted(boolean mute) {
    }

    public void setSurface(Surface surface) {
    }

    public void setStartPosition(int startPosition) {
    }

    public Bitmap captureFrame() {
        return null;
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
    }

    public void setVolume(float volume) {
    }

    /**
     * 播放状态变化监听
     */
    public interface IStateChangedListener {
        /**
         * 播放状态变化
         */
        public void onStateChanged(int state, int previousState);
    }

}
