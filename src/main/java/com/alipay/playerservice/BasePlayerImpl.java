/*
 * Wraps a BaseMediaPlayer in a state machine that first resolves video info, from preloaded data
 * or a request, and then drives start, pause, seek, stop and release, passing each engine callback
 * on to registered event and statistic listeners. currentState and targetState are shared by every
 * control method and callback; they decide which commands run and which callbacks are passed on,
 * and targetState is the state onEndLoading returns to after buffering. Several steps (the
 * video-info request, start, seek, errors, loading, completion and the source switch) are built
 * the same way: a copy of that step's registered interceptors is made, a final interceptor that
 * does the real work is appended, and a RealInterceptionChain runs them in order. A normal play
 * runs setVideoInfo, then onVideoInfoReady, applyAdConfig and the playVideo interceptors, then the
 * start path that moves the state to preparing.
 */
package com.alipay.playerservice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.nativeplayer.Profile;
import com.alipay.player.util.Logger;
import com.alipay.player.util.OrangeConfigProxy;
import com.alipay.player.util.OrangeNamespaceConfig;
import com.alipay.playerservice.base.BaseMediaPlayer;
import com.alipay.playerservice.base.Chain;
import com.alipay.playerservice.base.DefaultDataSourceProcessor;
import com.alipay.playerservice.base.IPlayer;
import com.alipay.playerservice.base.Interceptor;
import com.alipay.playerservice.base.RealInterceptionChain;
import com.alipay.playerservice.data.IVideoInfoRequest;
import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.data.UpsVideoInfoRequest;
import com.alipay.playerservice.error.ErrorParam;
import com.alipay.playerservice.error.VideoRequestError;
import com.alipay.playerservice.listeners.PlayEventListener;
import com.alipay.playerservice.listeners.PlayStatisticListener;
import com.alipay.playerservice.statistics.PlayTimeTrack;
import com.alipay.playerservice.statistics.proxy.UtProxy;
import com.alipay.playerservice.statistics.proxy.VpmProxy;
import com.alipay.playerservice.util.TLogUtil;
import com.alipay.uplayer.AssSubtitle;
import com.alipay.uplayer.LogTag;
import com.alipay.uplayer.OnADCountListener;
import com.alipay.uplayer.OnADPlayListener;
import com.alipay.uplayer.OnCdnSwitchListener;
import com.alipay.uplayer.OnCombineVideoListener;
import com.alipay.uplayer.OnConnectDelayListener;
import com.alipay.uplayer.OnCpuUsageListener;
import com.alipay.uplayer.OnDropVideoFramesListener;
import com.alipay.uplayer.OnHttp302DelayListener;
import com.alipay.uplayer.OnInfoListener;
import com.alipay.uplayer.OnIsInitialListener;
import com.alipay.uplayer.OnLoadingStatusListener;
import com.alipay.uplayer.OnLoadingStatusListenerNoTrack;
import com.alipay.uplayer.OnMidADPlayListener;
import com.alipay.uplayer.OnNetworkErrorListener;
import com.alipay.uplayer.OnNetworkSpeedListener;
import com.alipay.uplayer.OnNetworkSpeedPerMinute;
import com.alipay.uplayer.OnPostADPlayListener;
import com.alipay.uplayer.OnPreLoadPlayListener;
import com.alipay.uplayer.OnQualityChangeListener;
import com.alipay.uplayer.OnRealVideoStartListener;
import com.alipay.uplayer.OnScreenShotFinishListener;
import com.alipay.uplayer.OnSliceUpdateListener;
import com.alipay.uplayer.OnSubtitleListener;
import com.alipay.uplayer.OnTimeoutListener;
import com.alipay.uplayer.OnVideoCurrentIndexUpdateListener;
import com.alipay.uplayer.OnVideoIndexUpdateListener;
import com.alipay.uplayer.OnVideoRealIpUpdateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers itself as the engine's listener for most callbacks, and also implements the same
 * PlayEventListener and PlayStatisticListener methods it passes on to its own listener lists.
 */
public class BasePlayerImpl implements IPlayer, PlayEventListener, PlayStatisticListener {
    public static String TAG = "BasePlayerImpl";


    /**
     * Holds the request for the current play. A fresh one is made for each play that has no
     * preloaded data, and the previous one is cancelled first.
     */
    protected IVideoInfoRequest videoInfoRequest;
    /**
     * Last accepted play request. setUrl and setDefinition write into this object, so they do
     * nothing until a request has been accepted.
     */
    protected PlayVideoInfo playVideoInfo;
    // set when stopped or released while loading: 1 after a seek, 2 otherwise
    public int stopReason = 0;
    // 0 idle, 1 requesting video info, 2 video info ready, 3 error, 4 preparing, 5 pre-ad,
    // 6 started, 7 mid-ad, 8 loading, 9 paused, 10 released, 11 stopped
    private int currentState = 0;
    /**
     * Every explicit command (play, start, pause, stop, release) sets this together with
     * currentState. Engine callbacks such as onStartLoading, onStartPlayAD and onStartPlayMidAD
     * move only currentState, and onEndLoading copies this value back.
     */
    private int targetState = 0;
    /**
     * Listeners are called in the order they were added. onRelease clears both lists, so a reset
     * player needs its listeners added again.
     */
    private List<PlayEventListener> playEventListeners = new ArrayList<>();
    private List<PlayStatisticListener> statisticListeners = new ArrayList<>();
    /**
     * Copied into any play request that arrives without its own sourceKey.
     */
    private String defaultSourceKey;
    /**
     * Starts as an empty SdkVideoInfo rather than null, so getters such as getDuration and
     * getPlayType work before the first info arrives.
     */
    private SdkVideoInfo videoInfo = new SdkVideoInfo();
    /**
     * Set by the seek path and cleared by onSeekComplete, onRealVideoStart, stop and release.
     * While it is true, position updates are dropped and a stop during loading records stopReason
     * 1.
     */
    private boolean seeking;
    /**
     * Bound to the main looper; reset() removes all of its pending callbacks and messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Created once in the constructor and kept for the object's lifetime; every control method
     * ends in a call on it.
     */
    private BaseMediaPlayer mediaPlayer;
    /**
     * Screenshot and preview callbacks are passed here only when this is non-null; otherwise they
     * are dropped.
     */
    private OnScreenShotFinishListener screenShotListener;
    private OnCombineVideoListener combineVideoListener;
    /**
     * Only this list has a public add method (addInterceptor). The other lists start empty, so
     * their chains run just the appended final step.
     */
    private List<Interceptor<Void>> playVideoInterceptors = new ArrayList<>();
    private List<Interceptor<Integer>> seekInterceptors = new ArrayList<>();
    private List<Interceptor<ErrorParam>> errorInterceptors = new ArrayList<>();
    private List<Interceptor<ErrorParam>> networkErrorInterceptors = new ArrayList<>();
    private List<Interceptor<Void>> startInterceptors = new ArrayList<>();
    private List<Interceptor<Void>> loadingInterceptors = new ArrayList<>();
    private List<Interceptor<Integer>> switchSourceInterceptors = new ArrayList<>();
    private List<Interceptor<PlayVideoInfo>> requestInterceptors = new ArrayList<>();
    private List<Interceptor<Void>> completionInterceptors = new ArrayList<>();

    private PlayerConfig playerConfig;
    /**
     * Optional. Every mark call is guarded by a null check, so timing is skipped when it is
     * absent.
     */
    private PlayTimeTrack playTimeTrack;

    /**
     * Builds and configures the engine before anything else can reach it. Listeners are registered
     * here, so no engine callback arrives before this object is wired in.
     */
    public BasePlayerImpl(Context context, PlayerConfig playerConfig) {
        this.context = context;
        this.playerConfig = playerConfig;
        mediaPlayer = new BaseMediaPlayer();
        mediaPlayer.setPlayerConfig(this.playerConfig);
        // Initializes the native profile with the config's client id and the context before any
        // playback starts.
        Profile.initProfile("YoukuNativePlayer", playerConfig.getClientId(), context);
        registerPlayerListeners();
        mediaPlayer.setDataSourceProcessor(new DefaultDataSourceProcessor());
        // Retry count and play mode come from the config only at construction; later config
        // changes do not reach the engine through this class.
        mediaPlayer.setMaxRetry(playerConfig.getMaxRetry());
        mediaPlayer.applyPlayMode(playerConfig.getPlayMode());
    }

    /**
     * Routes the engine's callbacks to this object, so each one passes through the state handling
     * below before reaching listeners. Two callbacks go through small anonymous adapters instead.
     */
    private void registerPlayerListeners() {
        mediaPlayer.setBufferingUpdateListener(this);
        mediaPlayer.setCompletionListener(this);
        mediaPlayer.setRealVideoCompletionListener(this);
        mediaPlayer.setErrorListener(this);
        mediaPlayer.setPreparedListener(this);
        mediaPlayer.setSeekCompleteListener(this);
        mediaPlayer.setVideoSizeChangedListener(this);
        mediaPlayer.setCurrentPositionUpdateListener(this);
        mediaPlayer.setScreenShotFinishListener((OnScreenShotFinishListener) this);
        mediaPlayer.setCombineVideoListener((OnCombineVideoListener) this);

        mediaPlayer.setADPlayListener((OnADPlayListener) this);
        mediaPlayer.setPostADPlayListener((OnPostADPlayListener) this);
        mediaPlayer.setADCountListener((OnADCountListener) this);
        mediaPlayer.setMidADPlayListener((OnMidADPlayListener) this);
        mediaPlayer.setRealVideoStartListener((OnRealVideoStartListener) this);
        mediaPlayer.setLoadingStatusListener((OnLoadingStatusListener) this);
        // Passes no-track loading on to onNoTrackStartLoading and onNoTrackEndLoading. Those
        // methods leave currentState alone, unlike onStartLoading and onEndLoading.
        mediaPlayer.setLoadingStatusListenerNoTrack(new OnLoadingStatusListenerNoTrack() {
            public void onStartLoading() {
                onNoTrackStartLoading();
            }

            public void onEndLoading() {
                onNoTrackEndLoading();
            }
        });
        mediaPlayer.setTimeoutListener((OnTimeoutListener) this);
        mediaPlayer.setInfoListener((OnInfoListener) this);
        mediaPlayer.setNetworkSpeedListener((OnNetworkSpeedListener) this);
        // Per-minute speed events have no method of their own here. They reach statistic listeners
        // only, as onInfo calls with fixed what codes (2300, 60001, 60002) and the value in arg1,
        // or in obj for the last one.
        mediaPlayer.setNetworkSpeedPerMinuteListener(new OnNetworkSpeedPerMinute() {
            @Override
            public void onSpeedUpdate(int speed) {
                for (PlayStatisticListener listener : statisticListeners) {
                    listener.onInfo(2300, speed, 0, null, 0L);
                }
            }

            @Override
            public void onNetWorkIncome(int speed) {
                for (PlayStatisticListener listener : statisticListeners) {
                    listener.onInfo(60001, speed, 0, null, 0L);
                }
            }

            @Override
            public void onNetWorkSpeed(Object o) {
                for (PlayStatisticListener listener : statisticListeners) {
                    listener.onInfo(60002, 0, 0, o, 0L);
                }
            }
        });
        mediaPlayer.setPlayHeartListener(this);
        mediaPlayer.setVideoIndexUpdateListener((OnVideoIndexUpdateListener) this);
        mediaPlayer.setVideoRealIpUpdateListener((OnVideoRealIpUpdateListener) this);
        mediaPlayer.setConnectDelayListener((OnConnectDelayListener) this);
        mediaPlayer.setQualityChangeListener((OnQualityChangeListener) this);
        mediaPlayer.setHttp302DelayListener((OnHttp302DelayListener) this);
        mediaPlayer.setIsInitialListener((OnIsInitialListener) this);
        mediaPlayer.setDropVideoFramesListener((OnDropVideoFramesListener) this);
        mediaPlayer.setVideoRealIpUpdateListener((OnVideoRealIpUpdateListener) this);
        mediaPlayer.setNetworkErrorListener((OnNetworkErrorListener) this);
        mediaPlayer.setPreLoadPlayListener((OnPreLoadPlayListener) this);
        mediaPlayer.setVideoCurrentIndexUpdateListener((OnVideoCurrentIndexUpdateListener) this);
        mediaPlayer.setCdnSwitchListener((OnCdnSwitchListener) this);
        mediaPlayer.setCpuUsageListener((OnCpuUsageListener) this);
        mediaPlayer.setSliceUpdateListener((OnSliceUpdateListener) this);
        mediaPlayer.setSubtitleListener((OnSubtitleListener) this);
    }

    /**
     * Left empty. playVideoInternal passes the request to each registered listener directly.
     */
    @Override
    public void onPlayVideoInfo(PlayVideoInfo playVideoInfo) {

    }

    /**
     * Entry point for a new playback. A null request or empty vid is logged and ignored; otherwise
     * the default source key is filled in, the running playback is stopped through start2, and the
     * new one begins. Because the stop comes first, listeners receive onStop before
     * onPlayVideoInfo.
     */
    @Override
    public void setVideoInfo(PlayVideoInfo playVideoInfo) {
        if (playVideoInfo == null || TextUtils.isEmpty(playVideoInfo.vid)) {
            Logger.e(LogTag.TAG_PLAYER, "playVideo Error, invalid playVideoInfo");
            return;
        }
        if (TextUtils.isEmpty(playVideoInfo.sourceKey)) {
            playVideoInfo.setSourceKey(defaultSourceKey);
        }

        Logger.d(LogTag.TAG_PLAYER, "playVideo, call stop first");
        start2();
        Logger.d(LogTag.TAG_PLAYER, "playVideo, call stop finished");
        playVideoInternal(playVideoInfo);
    }

    /**
     * Hook that returns false here. Returning true ends playVideoInternal after the request object
     * is created but before any cache or network step.
     */
    public boolean tryCustomPlay(PlayVideoInfo playVideoInfo) {
        return false;
    }

    /**
     * Chooses between two paths. Preloaded data builds the video info at once and calls
     * onVideoInfoReady on this thread; otherwise a request object is made and the custom-play
     * hook, the cache hook and finally the network request are tried in that order.
     */
    private void playVideoInternal(PlayVideoInfo playVideoInfo) {
        Logger.d(LogTag.TAG_PLAYER, "playVideoInternal, vid=" + playVideoInfo.vid);
        TLogUtil.log("playVideoInternal:" + playVideoInfo.vid);
        // Both states become 1 (requesting) and videoStarted is reset before any listener runs, so
        // listeners and later callbacks see the new play's state.
        currentState = 1;
        targetState = 1;
        videoStarted = false;
        this.playVideoInfo = playVideoInfo;
        // Cancels the previous play's request before a new one can replace the field.
        if (videoInfoRequest != null)
            videoInfoRequest.cancel();
        for (PlayEventListener playEventListener : playEventListeners)
            playEventListener.onPlayVideoInfo(playVideoInfo);
        // Preloaded data is used in preference order: SdkVideoInfo is built from preloaded UPS
        // data with its ckey, psid, options and fallback URL, or else from raw preload data. If
        // neither is present, the existing videoInfo object is kept and relabelled by the setters
        // below.
        if (playVideoInfo.isUpsPreloaded()) {
            Logger.d(LogTag.TAG_PLAYER, "StartPlayTrack ups预缓存起播");
            if (playVideoInfo.getPreloadUps() != null) {
                videoInfo = new SdkVideoInfo(playVideoInfo.getPreloadUps(), playVideoInfo.preloadParams);
                videoInfo.antiTheaft.ckey = playVideoInfo.getCkey();
                videoInfo.antiTheaft.psid = playVideoInfo.getPsid();
                videoInfo.setPlayOptions(playVideoInfo.getPlayOptions());
                videoInfo.setFallbackUrl(playVideoInfo.getFallbackUrl());
            } else if (playVideoInfo.getPreloadData() != null) {
                videoInfo = new SdkVideoInfo(playVideoInfo.getPreloadData(), playVideoInfo.getPreloadSource(), playVideoInfo.getPreloadExtra());
                videoInfo.setPlayOptions(playVideoInfo.getPlayOptions());
            }
            // Only a non-negative start position is applied. For example, -1 leaves the progress
            // that came with the built info.
            if (playVideoInfo.getStartPosition() >= 0)
                videoInfo.setProgress(playVideoInfo.getStartPosition());
            videoInfo.setPlayVideoInfo(playVideoInfo);
            videoInfo.setTitle(playVideoInfo.getTitle());
            videoInfo.setVid(playVideoInfo.getVid());
            videoInfo.setEncodeId(playVideoInfo.getEncodeId());
            // Play mode 4 sets the live-VOD flag; any other mode clears it.
            videoInfo.setLiveVod(playVideoInfo.getPlayMode() == 4);
            videoInfo.setStage(playVideoInfo.stage);
            if (playTimeTrack != null) {
                playTimeTrack.markPlayStart();
                playTimeTrack.markUpsCacheHit();
            }
            // Delivered exactly as a successful request would be, so the rest of the flow is the
            // same for both paths.
            onVideoInfoReady(videoInfo);
            return;
        }
        // Created before the hooks run, so a later play can still cancel it even when a hook took
        // over.
        videoInfoRequest = new UpsVideoInfoRequest(context, playerConfig, playTimeTrack);
        if (tryCustomPlay(playVideoInfo)) {
            return;
        }
        // The cache is consulted only when the request allows it; this class's hook returns false,
        // so without an override the flow falls through to the network request.
        if (!playVideoInfo.isCacheDisabled() && tryGoPlayCache(playVideoInfo)) {
            Logger.d(LogTag.TAG_PLAYER, "playVideoInternal,  UseGoPlayCacheManager");
            return;
        }


        if (playTimeTrack != null)
            playTimeTrack.markUpsRequestStart();
        Logger.d(LogTag.TAG_PLAYER, "playVideoInternal, call getUpsDataAndPlay");
        requestVideoInfoAndPlay(videoInfoRequest, playVideoInfo);
    }

    protected boolean tryGoPlayCache(PlayVideoInfo videoInfo) {
        return false;
    }

    /**
     * The appended final interceptor issues the actual request. Its callback sends success to
     * onVideoInfoReady and failure to onVideoInfoFailed, and both of those ignore results once the
     * state is 10 or 11. The chain carries the play request as its payload.
     */
    private void requestVideoInfoAndPlay(final IVideoInfoRequest request, final PlayVideoInfo playVideoInfo) {
        List<Interceptor<PlayVideoInfo>> interceptors = new ArrayList<>(requestInterceptors);
        interceptors.add(new Interceptor<PlayVideoInfo>() {
            @Override
            public void intercept(Chain<PlayVideoInfo> chain) {
                request.requestVideoInfo(playVideoInfo, new IVideoInfoRequest.Callback() {
                    @Override
                    public void onSuccess(SdkVideoInfo videoInfo) {
                        onVideoInfoReady(videoInfo);
                    }

                    @Override
                    public void onFailure(VideoRequestError error) {
                        onVideoInfoFailed(error);
                    }
                });
            }
        });
        RealInterceptionChain<PlayVideoInfo> chain = new RealInterceptionChain<>(interceptors, 0, playVideoInfo);
        chain.proceed();
    }

    /**
     * Runs startInternal, the interceptor chain that starts or resumes playback. onVideoInfoReady
     * and seekInternal also call this method for that purpose.
     */
    @Override
    public void pause() {
        Logger.d(LogTag.TAG_PLAYER, "start");
        startInternal();

    }

    /**
     * From paused (9) it moves to started (6) and fires onStart. From info-ready, released or
     * stopped (2, 10, 11) it moves to preparing (4) and fires onPreparing. Any other state is
     * logged and nothing happens; for example, a call while requesting (1) is ignored, and
     * onVideoInfoReady calls it again later.
     */
    private void startInternal() {
        Logger.d(LogTag.TAG_PLAYER, "startInternal");
        List<Interceptor<Void>> interceptors = new ArrayList<>(startInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                Logger.d(LogTag.TAG_PLAYER, "start");
                TLogUtil.log("start");
                // Listeners are notified before the engine call in both branches, so they see the
                // new state before engine callbacks arrive.
                if (currentState == 9) {
                    currentState = 6;
                    targetState = 6;
                    onStart();
                    mediaPlayer.start();
                } else if (currentState == 2 || currentState == 10 || currentState == 11) {
                    currentState = 4;
                    targetState = 4;
                    onPreparing();
                    mediaPlayer.start();

                } else {
                    Logger.e(LogTag.TAG_PLAYER, "start in wrong state, mCurrentState=" + currentState + " mTargetState=" + targetState);
                }
            }
        });
        RealInterceptionChain<Void> chain = new RealInterceptionChain<>(interceptors, 0);
        chain.proceed();
    }

    /**
     * Runs pauseInternal.
     */
    @Override
    public void resume() {
        pauseInternal();
    }

    /**
     * Allowed from preparing, pre-ad, started, mid-ad, loading and paused (4 to 9). Both states
     * become 9, and listeners get onPause before the engine is paused.
     */
    private void pauseInternal() {
        Logger.d(LogTag.TAG_PLAYER, "pauseInternal");
        TLogUtil.log("pause");
        // Before playback has begun, after an error, or once stopped or released, the call is only
        // logged.
        if (currentState == 10 || currentState == 11 || currentState == 0 || currentState == 1 || currentState == 3 || currentState == 2) {
            Logger.e(LogTag.TAG_PLAYER, "pause in wrong state, mCurrentState=" + currentState);
            return;
        } else if (currentState == 4) {
            Logger.e(LogTag.TAG_PLAYER, "pauseInternal, is in preparing");
        }
        currentState = 9;
        targetState = 9;
        onPause();
        mediaPlayer.pause();
    }

    /**
     * Stops playback and moves to 11. This method, stop, onVideoInfoReady and onVideoInfoFailed
     * are all synchronized on this object, so a stop cannot interleave with the delivery of video
     * info.
     */
    @Override
    public synchronized void start2() {
        Logger.d(LogTag.TAG_PLAYER, "BasePlayerImpl, stop, mCurrentState=" + currentState);
        TLogUtil.log("stop");

        // Outside loading (8), stopReason is left unchanged, so it keeps the value from an earlier
        // stop.
        if (currentState == 8) {
            if (seeking) {
                stopReason = 1;
            } else {
                stopReason = 2;
            }
        }
        // Cleared even when the player is already stopped, so a leftover seek flag never blocks
        // position updates.
        seeking = false;
        // When the player is stopped, released or idle, nothing reaches the engine or listeners,
        // so repeated stops do nothing.
        if (currentState != 11 && currentState != 10 && currentState != 0) {
            onStop();

            // A mute left on during main content is undone after stopping by setting the voice
            // level to 1. During a pre-ad or mid-ad (5, 7) the voice level is not changed.
            if (mediaPlayer.getVoiceLevel() == 0 && currentState != 7 && currentState != 5) {
                currentState = 11;
                targetState = 11;
                mediaPlayer.stop();
                Logger.d(TAG, "正片播放时为静音状态，stop操作要恢复不静音");
                Logger.e(LogTag.TAG_PLAYER, "BasePlayerImpl, stop, really call stop");
                mediaPlayer.setVoiceLevel(1);
            } else {
                currentState = 11;
                targetState = 11;
                Logger.d(LogTag.TAG_PLAYER, "BasePlayerImpl, stop, really call stop");
                mediaPlayer.stop();
            }
        }
        Logger.d(LogTag.TAG_PLAYER, "BasePlayerImpl, stop finished");
    }

    /**
     * Runs releaseInternal, which releases the engine and moves to state 10.
     */
    @Override
    public synchronized void stop() {
        Logger.d(LogTag.TAG_PLAYER, "BasePlayerImpl, release");
        releaseInternal();
        Logger.d(LogTag.TAG_PLAYER, "BasePlayerImpl, release finished");
    }

    /**
     * Follows the same steps as start2, but ends in state 10 with the engine's release2 call.
     */
    private void releaseInternal() {
        Logger.d(LogTag.TAG_PLAYER, "BasePlayerImpl, releaseInternal, mCurrentState=" + currentState);
        TLogUtil.log("release");
        if (currentState == 8) {
            if (seeking) {
                stopReason = 1;
            } else {
                stopReason = 2;
            }
        }

        seeking = false;
        // Unlike start2, a stopped player (11) is still released; only an already released or idle
        // player is skipped.
        if (currentState != 10 && currentState != 0) {
            onStop();

            if (mediaPlayer.getVoiceLevel() == 0 && currentState != 7 && currentState != 5) {
                currentState = 10;
                targetState = 10;
                Logger.d(LogTag.TAG_PLAYER, "BasePlayerImpl, releaseInternal, really call release");
                mediaPlayer.release2();
                Logger.d(TAG, "静音状态，release操作要恢复不静音");
                mediaPlayer.setVoiceLevel(1);
            } else {
                currentState = 10;
                targetState = 10;
                Logger.d(LogTag.TAG_PLAYER, "BasePlayerImpl, releaseInternal, really call release");
                mediaPlayer.release2();
            }
        }
        Logger.d(LogTag.TAG_PLAYER, "BasePlayerImpl, releaseInternal finished");
    }

    @Override
    public void seekTo(int ms) {
        seekInternal(ms);
    }

    /**
     * Sets progress and then seeks through the seek interceptor chain, with the target time in
     * milliseconds as the chain's payload.
     */
    private void seekInternal(final int msec) {
        Logger.d(LogTag.TAG_PLAYER, "seekTo " + msec);
        TLogUtil.log("seekTo " + msec);
        // A seek in state 0, 1 or 3 is only logged; the chain still runs.
        if (currentState == 0 || currentState == 1 || currentState == 3) {
            Logger.e(LogTag.TAG_PLAYER, "seekTo in wrong state, mCurrentState=" + currentState);
        }
        List<Interceptor<Integer>> interceptors = new ArrayList<>(seekInterceptors);
        interceptors.add(new Interceptor<Integer>() {
            @Override
            public void intercept(Chain<Integer> chain) {
                if (getVideoInfo() == null) {
                    Logger.e(LogTag.TAG_PLAYER, "videoInfo is null!");
                    return;
                }

                // A target at or past the end does not seek. Progress is pinned to the duration,
                // then the post-ad starts if there is one and the play type is not 9, and
                // otherwise completion runs. With a duration of 60000, seekTo(60000) completes
                // playback while seekTo(59999) seeks.
                if (msec >= getVideoInfo().getDuration()) {
                    getVideoInfo().setProgress(getVideoInfo().getDuration());
                    if (getVideoInfo().hasPostAd() && videoInfo.getPlayType() != 9) {
                        mediaPlayer.playPostAD();
                    } else {
                        onCompletion(null);
                    }
                    return;
                }
                getVideoInfo().setProgress(msec);
                // Set before the engine seeks, so position updates are ignored until
                // onSeekComplete or onRealVideoStart clears it.
                seeking = true;
                // From paused, released or stopped, pause() first runs the start path: from 9 it
                // resumes, and from 10 or 11 it prepares again. The seek is issued after that.
                if (currentState == 9 || currentState == 10 || currentState == 11) {
                    pause();
                }
                onSeekStart();
                mediaPlayer.seekTo(msec);
            }
        });
        RealInterceptionChain<Integer> chain = new RealInterceptionChain<>(interceptors, 0, msec);
        chain.proceed();

    }

    /**
     * Returns whichever is larger of the info duration and the engine duration. For example,
     * 120000 from the info and 119500 from the engine gives 120000.
     */
    @Override
    public int getVideoWidth() {
        if (videoInfo.getDuration() > mediaPlayer.getDuration()) {
            return videoInfo.getDuration();
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    /**
     * True from preparing through mid-ad, excluding paused (9). isPlayingState differs: it
     * includes paused but excludes preparing.
     */
    @Override
    public boolean isPlaying() {
        return currentState == 4
                || currentState == 5
                || currentState == 6
                || currentState == 8
                || currentState == 7;
    }

    @Override
    public void onCountUpdate(int count) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onCountUpdate(count);
        }
    }

    /**
     * Moves to pre-ad (5) and notifies listeners unless the player is stopped or released.
     * targetState is untouched, so a later onEndLoading returns to the earlier target. This and
     * the other ad callbacks always return false.
     */
    @Override
    public boolean onStartPlayAD(int count) {
        Logger.d(LogTag.TAG_PLAYER, "onStartPlayAD");
        Logger.d(LogTag.TAG_PLAYER, "mCurrentState :" + currentState);
        TLogUtil.log("onStartPlayAD");
        if (currentState != 10 && currentState != 11) {
            currentState = 5;
            for (PlayEventListener playEventListener : playEventListeners)
                playEventListener.onStartPlayAD(count);
        }
        return false;
    }

    /**
     * Leaves the state at 5. It changes on the next transition, such as onRealVideoStart.
     */
    @Override
    public boolean onEndPlayAD(int count) {
        Logger.d(LogTag.TAG_PLAYER, "onEndPlayAD");
        TLogUtil.log("onEndPlayAD");
        for (PlayEventListener playEventListener : playEventListeners)
            playEventListener.onEndPlayAD(count);
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (PlayEventListener playEventListener : playEventListeners)
            playEventListener.onBufferingUpdate(mp, percent);
    }

    /**
     * The final step stops playback through start2 and then notifies listeners. mp is null when
     * this is reached from a seek past the end or from finishPlayback.
     */
    @Override
    public void onCompletion(final MediaPlayer mp) {
        List<Interceptor<Void>> interceptors = new ArrayList<>(completionInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                Logger.d(LogTag.TAG_PLAYER, "onCompletion");
                TLogUtil.log("onCompletion");
                start2();
                for (PlayEventListener playEventListener : playEventListeners)
                    playEventListener.onCompletion(mp);

            }
        });
        RealInterceptionChain<Void> chain = new RealInterceptionChain<>(interceptors, 0);
        chain.proceed();
    }

    /**
     * Pins progress to the duration first, so listeners see a full position when completion fires.
     */
    public void finishPlayback() {
        videoInfo.setProgress(videoInfo.getDuration());
        onCompletion(null);
    }

    /**
     * Updates are dropped while seeking and after a stop or release. Otherwise videoInfo's
     * progress follows the engine, the same field that seeks and finishPlayback write.
     */
    @Override
    public void onCurrentPositionUpdate(int position, int packType) {
        if (seeking) {
            Logger.e(LogTag.TAG_PLAYER, "player is isSeeking, do not update currentPosition:" + position);
            return;
        }
        if (currentState == 10 || currentState == 11) {
            Logger.e(LogTag.TAG_PLAYER, "player is released, do not update currentPosition:" + position);
            return;
        }
        videoInfo.setProgress(position);
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onCurrentPositionUpdate(position, packType);
        }
    }

    /**
     * Stops playback synchronously before the error interceptors run, so the state is already 11
     * whatever an interceptor does. Always returns true.
     */
    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        Logger.d(LogTag.TAG_PLAYER, "onError what:" + what + "  extra:" + extra);
        TLogUtil.log("onError what:" + what + "  extra:" + extra);
        start2();
        List<Interceptor<ErrorParam>> interceptors = new ArrayList<>(errorInterceptors);
        interceptors.add(new Interceptor<ErrorParam>() {
            @Override
            public void intercept(Chain<ErrorParam> chain) {
                for (PlayEventListener playEventListener : playEventListeners)
                    playEventListener.onError(mp, what, extra);
            }
        });
        // Engine errors carry no time or object, so those fields of ErrorParam are 0 and null.
        ErrorParam param = new ErrorParam(what, extra, 0, null);
        RealInterceptionChain<ErrorParam> chain = new RealInterceptionChain<>(interceptors, 0, param);
        chain.proceed();
        return true;
    }

    /**
     * Runs through the loading interceptor chain. The final step enters loading (8) except while
     * preparing, where the initial buffering keeps state 4; listeners are notified in both cases.
     */
    @Override
    public void onStartLoading() {
        Logger.d(LogTag.TAG_PLAYER, "onStartLoading");
        TLogUtil.log("onStartLoading");
        List<Interceptor<Void>> interceptors = new ArrayList<>(loadingInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                if (currentState != 4) {
                    currentState = 8;
                }
                for (PlayEventListener playEventListener : playEventListeners)
                    playEventListener.onStartLoading();
            }
        });
        RealInterceptionChain<Void> chain = new RealInterceptionChain<>(interceptors, 0);
        chain.proceed();
    }

    /**
     * Returns currentState to targetState unless stopped or released. For example, started (6)
     * then loading (8) returns to 6, and a pause during loading sets the target to 9, so loading
     * ends in 9.
     */
    @Override
    public void onEndLoading(Object o) {
        Logger.d(LogTag.TAG_PLAYER, "onEndLoading");
        TLogUtil.log("onEndLoading");
        if (currentState != 10 && currentState != 11) {
            currentState = targetState;
            for (PlayEventListener playEventListener : playEventListeners)
                playEventListener.onEndLoading(o);
        } else {
            Logger.e(LogTag.TAG_PLAYER, "onEndLoading in wrong state, mCurrentState=" + currentState);
        }


    }

    /**
     * Enters mid-ad (7) and notifies listeners. Unlike onStartPlayAD, there is no
     * stopped-or-released check.
     */
    @Override
    public boolean onStartPlayMidAD(int count) {
        Logger.d(LogTag.TAG_PLAYER, "onStartPlayMidAD");
        TLogUtil.log("onStartPlayMidAD");
        currentState = 7;
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onStartPlayMidAD(count);
        }
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int count) {
        Logger.d(LogTag.TAG_PLAYER, "onEndPlayMidAD");
        TLogUtil.log("onEndPlayMidAD");
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onEndPlayMidAD(count);
        }
        return false;
    }

    @Override
    public void onLoadingMidADStart() {
        for (PlayEventListener playEventListener : playEventListeners)
            playEventListener.onLoadingMidADStart();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        for (PlayEventListener playEventListener : playEventListeners)
            playEventListener.onPrepared(mp);
    }

    /**
     * A play speed that was set (non-zero) and the duration info are sent to the engine again
     * before listeners hear of the quality change.
     */
    @Override
    public void onQualityChangeSuccess() {
        if (playSpeed != 0) {
            mediaPlayer.setPlaySpeed(playSpeed);
        }
        if (videoInfo.hasVideoInfo()) {
            mediaPlayer.setDurationInfo(getPlayerDuration(), getInfoDuration());
        }
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onQualityChangeSuccess();
        }
    }

    @Override
    public void onQualitySmoothChangeFail() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onQualitySmoothChangeFail();
        }
    }

    /**
     * Marks the start of main content: both states become 6, seeking is cleared, and videoStarted
     * is set.
     */
    @Override
    public void onRealVideoStart(int duration, int size) {
        Logger.d(LogTag.TAG_PLAYER, "onRealVideoStart");
        TLogUtil.log("onRealVideoStart");
        videoStarted = true;
        seeking = false;
        currentState = 6;
        targetState = 6;
        if (videoInfo.hasVideoInfo()) {
            mediaPlayer.setDurationInfo(getPlayerDuration(), getInfoDuration());
        }
        // A time-type preview and live streams keep the duration from the info; any other video
        // takes its duration from the engine.
        if (videoInfo.getPreviewInfo() != null && "time".equals(videoInfo.getPreviewInfo().type)) {
        } else if (videoInfo.isLive()) {
        } else {
            videoInfo.setDuration(mediaPlayer.getDuration());
        }

        for (PlayEventListener playEventListener : playEventListeners)
            playEventListener.onRealVideoStart(duration, size);
    }

    public boolean hasVideoInfo() {

        if (videoInfo != null) {
            return videoInfo.hasVideoInfo();
        }

        return false;
    }

    public int getInfoDuration() {
        if (hasVideoInfo()) {
            return getVideoInfo().getInfoDuration();
        }
        return 0;
    }

    /**
     * Without video info this returns 1, while getInfoDuration returns 0; callers of both get
     * those defaults.
     */
    public int getPlayerDuration() {
        if (hasVideoInfo()) {
            return getVideoInfo().getPlayerDuration();
        }
        return 1;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.d(LogTag.TAG_PLAYER, "onSeekComplete");
        TLogUtil.log("onSeekComplete");
        // Clearing the flag lets position updates flow again.
        seeking = false;
        for (PlayEventListener playEventListener : playEventListeners)
            playEventListener.onSeekComplete(mp);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.d(LogTag.TAG_PLAYER, "onVideoSizeChanged:" + width + "x" + height);
        TLogUtil.log("onVideoSizeChanged:" + width + "x" + height);
        // Play type 9 ignores size changes completely: neither the engine nor listeners receive
        // them.
        if (videoInfo.getPlayType() == 9) {
            return;
        }
        mediaPlayer.setVideoSize(width, height);
        for (PlayEventListener playEventListener : playEventListeners)
            playEventListener.onVideoSizeChanged(mp, width, height);
    }

    /**
     * Drops the result if the player was stopped or released in the meantime. Otherwise it
     * installs the info in the engine, sets the state to 2 while targetState stays 1, and notifies
     * listeners. It then applies the timeout config before running the playVideo chain, whose
     * final step calls pause() to start playback; that start path moves the state from 2 to 4.
     */
    @Override
    public synchronized void onVideoInfoReady(SdkVideoInfo videoInfo) {
        Logger.d(LogTag.TAG_PLAYER, "onGetVideoInfoSuccess, 播放信息获取成功");
        TLogUtil.log("onGetVideoInfoSuccess, 播放信息获取成功");
        if (currentState == 11 || currentState == 10) {
            Logger.d(LogTag.TAG_PLAYER, "onGetVideoInfoSuccess, 播放信息获取成功但播放器已被停止！");
            return;
        }

        this.videoInfo = videoInfo;
        mediaPlayer.setVideoInfo(videoInfo);
        // isLive, whether a DRM key is present, hasVideoInfo and the stream type come from the
        // info; the other two flags are fixed.
        mediaPlayer.setPlaybackOptionsWithStreamType(videoInfo.isLive(), videoInfo.getDrmKey() != null, false, true, videoInfo.hasVideoInfo(), videoInfo.getStreamType());
        currentState = 2;
        if (playTimeTrack != null) {
            playTimeTrack.markVideoInfoReady();
        }
        for (PlayEventListener playEventListener : playEventListeners)
            playEventListener.onVideoInfoReady(videoInfo);
        applyAdConfig();
        List<Interceptor<Void>> interceptors = new ArrayList<>(playVideoInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                if (playTimeTrack != null) {
                    playTimeTrack.markStartCalled();
                }
                Logger.d(LogTag.TAG_PLAYER, "onGetVideoInfoSuccess, 播放信息获取成功, call start()!!");
                pause();
            }
        });
        RealInterceptionChain<Void> chain = new RealInterceptionChain<>(interceptors, 0);
        chain.proceed();

    }

    /**
     * Keeps its entries across plays. Keys are only overwritten, never removed, so values stored
     * in earlier plays stay unless a later play writes the same key.
     */
    private Map<Integer, String> adConfigs = new ConcurrentHashMap<Integer, String>();

    // Collects timeout and feature switches and hands them to the media player
    private void applyAdConfig() {

        // Does nothing once the engine reports itself initialized.
        if (isMediaInitialized()) {
            return;
        }

        PlayVideoInfo playVideoInfo = getPlayVideoInfo();
        // For a local play source with a pre-ad that is not live, keys 1 to 3 are read from remote
        // config for the stream type, each defaulting to "1".
        if (playVideoInfo != null && "local".equals(videoInfo.getPlaySource())) {
            if (videoInfo != null && videoInfo.hasPreAd() && !videoInfo.isLive()) {
                String config = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(videoInfo.getStreamType()), "key_timeout_local_ad", "1");
                String cdnErrorConfig = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(videoInfo.getStreamType()), "cdn_timeout_local_ad", "1");
                String cdnReadErrorConfig = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(videoInfo.getStreamType()), "cdn_read_timeout_local_ad", "1");

                adConfigs.put(1, config);
                adConfigs.put(2, cdnErrorConfig);
                adConfigs.put(3, cdnReadErrorConfig);

                Logger.d(LogTag.TAG_PLAYER, "local cached pre_ad key_timeout" + config
                        + "  cdn_timeout--" + cdnErrorConfig
                        + "cdn_read_timeout" + cdnReadErrorConfig);
            }
        }

        boolean avgBitrateEnabled = false;
        // A NullPointerException from VpmProxy is caught and leaves the flag false, so key 62
        // becomes "0".
        try {
            avgBitrateEnabled = VpmProxy.isEnabled("vpm", "playHeartbeat");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        adConfigs.put(62, avgBitrateEnabled ? "1" : "0");
        // Adaptive speed switch, decided by the user's bucket
        if (context != null) {
            String hitAdaptiveSpeed;
            // An explicit v2 bucket list takes priority. If that config is absent or unparsable,
            // parseBuckets returns null and the percentage threshold below is used instead.
            int[] buckets = parseBuckets(OrangeConfigProxy.getInstance().getConfig(
                    OrangeNamespaceConfig.getNetworkRetryConfig(videoInfo.getStreamType()), "enabled_user_buckets_v2", null));
            if (buckets != null) {
                hitAdaptiveSpeed = matchUserBucket(UtProxy.getInstance().getUtdid(), buckets);
                Logger.d(TAG, "hitAdaptiveSpeedV2:" + hitAdaptiveSpeed);
            } else {

                // An unparsable threshold leaves 0, which makes calcSpeedBucket return "0".
                int enabled_user_buckets = 0;
                String enabled_user_buckets_config = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getNetworkRetryConfig(videoInfo.getStreamType()), "enabled_user_buckets", "0");
                try {
                    enabled_user_buckets = Integer.parseInt(enabled_user_buckets_config);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                hitAdaptiveSpeed = calcSpeedBucket(UtProxy.getInstance().getUtdid(), enabled_user_buckets);
                Logger.d(TAG, "hitAdaptiveSpeed:" + hitAdaptiveSpeed);
            }
            adConfigs.put(63, hitAdaptiveSpeed);

        }

        // Read from the player config's extras, with "0" when the key is absent.
        String isReportBufferset = getPlayerConfig().getExtras().getString("ENABLE_REPORT_BUFFERSET", "0");
        adConfigs.put(91, isReportBufferset);

        // The whole map is handed to the engine each time, including any keys left from earlier
        // plays.
        mediaPlayer.setPlayerTimeoutProperty(adConfigs);

    }

    /**
     * Returns "1" when the id's bucket index falls below a cut-off derived from the percentage;
     * otherwise "0".
     */
    private String calcSpeedBucket(final String uuid, final int bucketThreshold) {

        final int trafficRate = 64;
        // Integer arithmetic: a threshold of 50 gives 32, 100 gives 64 (every index), and 1 gives
        // 0, which returns "0" for everyone.
        int bucketId = trafficRate * bucketThreshold / 100;

        if (uuid == null || uuid.length() <= 4
                || bucketId <= 0) {
            return "0";
        }

        String base64charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+";

        // The bucket is the position of the fourth character from the end in the 64-character
        // alphabet. A character not in it gives -1 and returns "0"; for example 'C' is index 2,
        // below 32 at a 50 threshold, so it returns "1".
        char check_digit = uuid.charAt(uuid.length() - 4);
        int check_bucket = base64charSet.indexOf(check_digit);

        if (check_bucket >= 0 && check_bucket < bucketId) {
            return "1";
        }
        return "0";
    }

    /**
     * Maps the id to a bucket from 0 to 9 and returns "1" when that bucket is in the list.
     */
    private String matchUserBucket(final String uuid, final int[] enabledUsers) {

        if (uuid == null || uuid.length() <= 4) {
            return "0";
        }
        String base64charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789/+";
        char check_digit = uuid.charAt(uuid.length() - 4);
        // The alphabet index is taken modulo 10: 'g' at index 32 gives bucket 2, so a list
        // containing 2 matches. A character not in the alphabet gives -1, which matches only a
        // configured -1.
        int check_bucket = base64charSet.indexOf(check_digit) % 10;

        if (enabledUsers != null) {
            for (int user : enabledUsers) {
                if (check_bucket == user) {
                    return "1";
                }
            }
        }
        return "0";
    }

    /**
     * "3,7" yields [3, 7]. Any entry that is not a plain integer, such as " 7" or an empty input,
     * makes the whole result null instead of a partial list.
     */
    private int[] parseBuckets(String rawBuckets) {
        int[] ret = null;
        try {
            if (rawBuckets != null) {
                String[] strBuckets = rawBuckets.split(",");
                int[] intBuckets = new int[strBuckets.length];
                for (int i = 0; i < strBuckets.length; i++) {
                    intBuckets[i] = Integer.parseInt(strBuckets[i]);
                }
                ret = intBuckets;
            }
        } catch (NumberFormatException e) {
        }
        return ret;
    }

    /**
     * Ignored once stopped or released. Otherwise any partial info carried by the error replaces
     * videoInfo and both states become 3, a state in which start only logs and pause returns
     * early.
     */
    @Override
    public synchronized void onVideoInfoFailed(VideoRequestError error) {
        if (currentState == 11 || currentState == 10) {
            Logger.d(LogTag.TAG_PLAYER, "onGetVideoInfoFailed, 播放信息获取失败，二期播放器已被停止！");
            return;
        }
        if (error.getVideoInfo() != null) {
            videoInfo = error.getVideoInfo();
        }
        currentState = 3;
        targetState = 3;
        for (PlayEventListener playEventListener : playEventListeners)
            playEventListener.onVideoInfoFailed(error);
    }


    @Override
    public void onStart() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onStart();
        }
    }

    @Override
    public void onPause() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onPause();
        }
    }

    @Override
    public void onStop() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onStop();
        }
    }

    @Override
    public void onSeekStart() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onSeekStart();
        }
    }

    /**
     * Notifies listeners and then empties both lists, so every later callback reaches no one until
     * listeners are added again.
     */
    @Override
    public void onRelease() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onRelease();
        }
        playEventListeners.clear();
        statisticListeners.clear();
    }

    @Override
    public SdkVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public PlayVideoInfo getPlayVideoInfo() {
        return playVideoInfo;
    }

    /**
     * Clears pending main-thread callbacks and then runs onRelease. currentState and the engine
     * are left as they are; stopping or releasing is a separate call.
     */
    @Override
    public void reset() {
        Logger.e(LogTag.TAG_PLAYER, "BasePlayerImpl, destroy");
        TLogUtil.log("destroy");
        handler.removeCallbacksAndMessages(null);
        onRelease();
        Logger.e(LogTag.TAG_PLAYER, "BasePlayerImpl, destroy finished");
    }

    @Override
    public void changeVideoSize(int width, int height) {
        Logger.d(LogTag.TAG_PLAYER, "changeVideoSize:" + width + "x" + height);
        TLogUtil.log("changeVideoSize:" + width + "x" + height);
        mediaPlayer.changeVideoSize(width, height);
    }

    @Override
    public void setVolumeLevel(int level) {
        // A level of 0 is what the stop and release paths check when deciding whether to restore
        // the level to 1.
        mediaPlayer.setVoiceLevel(level);
    }

    @Override
    public void setViewport(int percentLeft, float x, float y) {
        if (mediaPlayer != null) {
            mediaPlayer.setVideoRendCut(percentLeft, x, y);
        }
    }

    @Override
    public void setRotation(int angle) {
        if (mediaPlayer != null) {
            mediaPlayer.setVideoOrientation(angle);
        }
    }

    /**
     * Appends rather than replaces; null is logged and ignored. There is no removal other than
     * onRelease.
     */
    @Override
    public void setEventListener(PlayEventListener listener) {
        if (listener != null) {
            playEventListeners.add(listener);
        } else {
            Logger.e(TAG, "error! addPlayEventListener() playEventListener == null ");
        }
    }

    @Override
    public void setStatisticListener(PlayStatisticListener listener) {
        statisticListeners.add(listener);
    }

    /**
     * Adds to the playVideo chain, which runs after the video info is ready and before the
     * automatic start.
     */
    @Override
    public void addInterceptor(Interceptor<Void> interceptor) {
        playVideoInterceptors.add(interceptor);
    }

    @Override
    public void setSurface(Surface surface) {
        LogUtils.d(TAG, "[SurfaceTexture]setPlayerSurface, surface=" + surface);
        if (mediaPlayer != null) {
            mediaPlayer.setPlayerSurface(surface);
        }
        LogUtils.d(TAG, "[SurfaceTexture]setPlayerSurface finished, surface=" + surface);
    }

    /**
     * The final step rebuilds the source URL from the current videoInfo through the engine's
     * data-source processor and switches to it. The chain carries -1 as its payload.
     */
    @Override
    public void switchDataSource() {
        List<Interceptor<Integer>> interceptors = new ArrayList<>(switchSourceInterceptors);
        interceptors.add(new Interceptor<Integer>() {
            @Override
            public void intercept(Chain<Integer> chain) {
                String dataSource = mediaPlayer.getDataSourceProcessor().getDataSource(videoInfo);
                if (!TextUtils.isEmpty(videoInfo.getHlsPid())) {
                    // A non-empty HLS pid is appended as ",hlsPID=" plus the pid, after the
                    // processor's URL.
                    dataSource += ",hlsPID=" + videoInfo.getHlsPid();
                }
                Logger.d(LogTag.TAG_PLAYER, "switchDataSource, url=" + dataSource);
                mediaPlayer.switchDataSource(dataSource);

            }
        });

        RealInterceptionChain<Integer> chain = new RealInterceptionChain<>(interceptors, 0, -1);
        chain.proceed();
    }

    @Override
    public void onPreparing() {
        Logger.d(LogTag.TAG_PLAYER, "onPreparing");
        TLogUtil.log("onPreparing");
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onPreparing();
        }
    }

    public boolean isMediaInitialized() {
        return mediaPlayer.isInitialized();
    }


    /**
     * This and the following statistic callbacks only pass their arguments to statisticListeners;
     * they change no state.
     */
    @Override
    public void onVideoConnectDelay(int connectDelay) {
        for (PlayStatisticListener playStatisticListener : statisticListeners)
            playStatisticListener.onVideoConnectDelay(connectDelay);
    }

    @Override
    public void onAdConnectDelay(int connectDelay) {
        for (PlayStatisticListener playStatisticListener : statisticListeners)
            playStatisticListener.onAdConnectDelay(connectDelay);
    }

    @Override
    public void onVideo302Delay(int redirectDelay) {
        for (PlayStatisticListener playStatisticListener : statisticListeners)
            playStatisticListener.onVideo302Delay(redirectDelay);
    }

    @Override
    public void onAd302Delay(int redirectDelay) {
        for (PlayStatisticListener playStatisticListener : statisticListeners)
            playStatisticListener.onAd302Delay(redirectDelay);
    }

    @Override
    public void onIsInitial(int isInitial) {
        for (PlayStatisticListener playStatisticListener : statisticListeners)
            playStatisticListener.onIsInitial(isInitial);
    }

    @Override
    public void onDropVideoFrames(int frames) {
        for (PlayStatisticListener playStatisticListener : statisticListeners)
            playStatisticListener.onDropVideoFrames(frames);
    }

    @Override
    public void onVideoRealIpUpdate(int sourceId, int cdnVV) {
        for (PlayStatisticListener playStatisticListener : statisticListeners) {
            playStatisticListener.onVideoRealIpUpdate(sourceId, cdnVV);
        }
    }

    /**
     * Network errors do not stop playback, unlike the three-argument onError. After the network
     * error interceptors, they reach statistic listeners only.
     */
    @Override
    public void onError(final MediaPlayer mp, final int what, final int extra, final int ms, final Object obj) {
        Logger.d(LogTag.TAG_PLAYER, "OnNetworkError what:" + what + "  extra:" + extra + " msg:" + ms + " obj:" + obj);
        TLogUtil.log("OnNetworkError what:" + what + "  extra:" + extra + " msg:" + ms + " obj:" + obj);
        List<Interceptor<ErrorParam>> interceptors = new ArrayList<>(networkErrorInterceptors);
        interceptors.add(new Interceptor<ErrorParam>() {
            @Override
            public void intercept(Chain<ErrorParam> chain) {
                for (PlayStatisticListener listener : statisticListeners)
                    listener.onError(mp, what, extra, ms, obj);
            }
        });
        ErrorParam param = new ErrorParam(what, extra, ms, obj);
        RealInterceptionChain<ErrorParam> chain = new RealInterceptionChain<>(interceptors, 0, param);
        chain.proceed();
    }

    /**
     * Statistic-only overload; it changes no state, unlike onStartLoading().
     */
    @Override
    public void onStartLoading(Object obj) {
        for (PlayStatisticListener playStatisticListener : statisticListeners) {
            playStatisticListener.onStartLoading(obj);
        }
    }

    @Override
    public void onVideoIndexUpdate(int version, int currentVersion) {
        for (PlayStatisticListener playStatisticListener : statisticListeners) {
            playStatisticListener.onVideoIndexUpdate(version, currentVersion);
        }
    }

    @Override
    public void onSpeedUpdate(int speed) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onSpeedUpdate(speed);
        }
    }

    @Override
    public void onCountdownStart() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onCountdownStart();
        }
    }

    @Override
    public void onCountdownEnd() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onCountdownEnd();
        }
    }

    @Override
    public void onTimeOut() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onTimeOut();
        }
    }

    @Override
    public void onNotifyChangeVideoQuality() {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onNotifyChangeVideoQuality();
        }
    }

    /**
     * Stays 0 until a speed other than an initial 1.0 is set; onQualityChangeSuccess resends it
     * only when non-zero.
     */
    private double playSpeed;

    /**
     * Sets the play speed. A call with 1.0 is skipped only while playSpeed is still 0; after any
     * other speed, such as 1.5, a call with 1.0 is stored and sent to the engine.
     */
    @Override
    public void setVolume(double speed) {
        Logger.d(LogTag.TAG_PLAYER, "setPlaySpeed:" + speed);
        TLogUtil.log("setPlaySpeed:" + speed);
        if (playSpeed == 0 && speed == 1) {
            return;
        }
        playSpeed = speed;
        mediaPlayer.setPlaySpeed(speed);
    }

    private boolean isPlayingState() {
        return currentState == 6 || currentState == 8
                || currentState == 9 || currentState == 5 || currentState == 7;
    }

    @Override
    public double getDownloadSpeed() {
        // Returns the engine's average video bitrate in playing, loading, paused and ad states,
        // and 0.0 otherwise.
        if (isPlayingState()) {
            return mediaPlayer.getAvgVideoBitrate();
        }
        Logger.d(LogTag.TAG_PLAYER, "getAvgVideoBitrate in invalid state:" + currentState);
        return 0.0;
    }

    @Override
    public double getVolume() {
        // Returns the engine's video frame rate under the same state rule, and 0.0 otherwise.
        if (isPlayingState()) {
            return mediaPlayer.getVideoFrameRate();
        }
        Logger.d(LogTag.TAG_PLAYER, "getVideoFrameRate in invalid state:" + currentState);
        return 0.0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getPlaybackPosition();
    }

    @Override
    public String getPlayUrl() {
        return mediaPlayer.getPlayUrl();
    }

    @Override
    public void setMuted(boolean isMute) {
        // Uses the same voice levels 0 and 1 that the stop and release paths check.
        mediaPlayer.setVoiceLevel(isMute ? 0 : 1);
    }

    @Override
    public void addHeader(String header) {
        mediaPlayer.addHeader(header);
    }

    @Override
    public void onReceivePlayByPreload(String srcType) {
        for (PlayStatisticListener playStatisticListener : statisticListeners) {
            playStatisticListener.onReceivePlayByPreload(srcType);
        }
    }

    @Override
    public void onVideoCurrentIndexUpdate(int index) {
        for (PlayStatisticListener playStatisticListener : statisticListeners) {
            playStatisticListener.onVideoCurrentIndexUpdate(index);
        }
    }

    @Override
    public void onCdnSwitch() {
        for (PlayStatisticListener playStatisticListener : statisticListeners) {
            playStatisticListener.onCdnSwitch();
        }
    }

    @Override
    public void onCpuUsage(int status) {
        for (PlayStatisticListener playStatisticListener : statisticListeners) {
            playStatisticListener.onCpuUsage(status);
        }
    }


    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    @Override
    public boolean onStartPlayPostAD(int count) {
        Logger.d(LogTag.TAG_PLAYER, "onStartPlayPostAD");
        TLogUtil.log("onStartPlayPostAD");
        // Ignored when there is no post-ad.
        if (videoInfo == null || !videoInfo.hasPostAd()) {
            return false;
        }
        // For play type 9, the post-ad is cleared and playback finishes at once, so listeners
        // never hear of the ad.
        if (videoInfo.getPlayType() == 9) {
            videoInfo.clearPostAd();
            finishPlayback();
            return false;
        }

        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onStartPlayPostAD(count);
        }

        return false;
    }

    @Override
    public boolean onEndPlayPostAD(int count) {
        // Passed on only when the info still holds a post-ad.
        if (videoInfo == null || !videoInfo.hasPostAd()) {
            return false;
        }
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onEndPlayPostAD(count);
        }
        return false;
    }

    @Override
    public void onRealVideoCompletion() {
        Logger.d("Aftervideoplugin", "onRealVideoCompletion");
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onRealVideoCompletion();
        }
    }

    @Override
    public void onVideoSliceStart(int slice_id, int cdnid) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onVideoSliceStart(slice_id, cdnid);
        }
    }

    @Override
    public void onVideoSliceEnd(int slice_id, int cdnid) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onVideoSliceEnd(slice_id, cdnid);
        }
    }

    @Override
    public void onScreenShotFinished() {
        if (screenShotListener != null) {
            screenShotListener.onScreenShotFinished();
        }

    }

    @Override
    public void onScreenShotProgress(int progress) {
        if (screenShotListener != null) {
            screenShotListener.onScreenShotProgress(progress);
        }
    }

    @Override
    public void onScreenShotError(int error) {
        if (screenShotListener != null) {
            screenShotListener.onScreenShotError(error);
        }
    }

    @Override
    public void onPreviewChange(Object info) {
        if (screenShotListener != null) {
            screenShotListener.onPreviewChange(info);
        }
    }

    @Override
    public void onPreviewEnd() {
        if (screenShotListener != null) {
            screenShotListener.onPreviewEnd();
        }
    }

    @Override
    public void onCombineProgress(int time) {
        if (combineVideoListener != null) {
            combineVideoListener.onCombineProgress(time);
        }
    }

    @Override
    public void onCombineVideoFinish() {
        if (combineVideoListener != null) {
            combineVideoListener.onCombineVideoFinish();
        }
    }

    @Override
    public void onCombineError(int error) {
        if (null != combineVideoListener) {
            combineVideoListener.onCombineError(error);
        }
    }


    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLoopPlay(looping);
    }

    @Override
    public void setDecodeCoreName(String name) {
        mediaPlayer.setHevcDecodeCore(name);
    }

    @Override
    public void addLiveBufferProperty(String key, String value) {
        mediaPlayer.setLiveBufferProperty(key, value);
    }

    @Override
    public void onSubtitleUpdate(AssSubtitle assScript) {
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onSubtitleUpdate(assScript);
        }
    }

    /**
     * Reset for each play and set by onRealVideoStart.
     */
    private boolean videoStarted;

    /**
     * Shares the loading interceptor list with onStartLoading, so those interceptors see both
     * kinds of loading, but this path never changes currentState.
     */
    @Override
    public void onNoTrackStartLoading() {
        Logger.d(LogTag.TAG_PLAYER, "onNoTrackStartLoading");
        List<Interceptor<Void>> interceptors = new ArrayList<>(loadingInterceptors);
        interceptors.add(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                for (PlayEventListener playEventListener : playEventListeners)
                    playEventListener.onNoTrackStartLoading();
            }
        });
        RealInterceptionChain<Void> afterPrepareInterceptor = new RealInterceptionChain<>(interceptors, 0);
        afterPrepareInterceptor.proceed();
    }

    @Override
    public void onNoTrackEndLoading() {
        Logger.d(LogTag.TAG_PLAYER, "onNoTrackEndLoading");
        // Suppressed once stopped or released, matching onEndLoading's check.
        if (currentState != 10 && currentState != 11) {
            for (PlayEventListener playEventListener : playEventListeners)
                playEventListener.onNoTrackEndLoading();
        } else {
            Logger.e(LogTag.TAG_PLAYER, "onNoTrackEndLoading in wrong state, mCurrentState=" + currentState);
        }
    }

    /**
     * Every info event is logged at error level. Statistic listeners receive all the arguments,
     * including nativeMainThread, while event listeners get onInfoEvent without it.
     */
    @Override
    public void onInfo(int what, int arg1, int arg2, Object obj, long nativeMainThread) {
        Logger.e(LogTag.TAG_PLAYER, "onInfo, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj + ", native_MainThread=" + nativeMainThread);
        for (PlayStatisticListener playStatisticListener : statisticListeners) {
            playStatisticListener.onInfo(what, arg1, arg2, obj, nativeMainThread);
        }
        for (PlayEventListener playEventListener : playEventListeners) {
            playEventListener.onInfoEvent(what, arg1, arg2, obj);
        }
    }

    /**
     * Left empty; onInfo calls onInfoEvent on each registered listener directly.
     */
    @Override
    public void onInfoEvent(int what, int arg1, int arg2, Object obj) {
    }

    // The contract's members the facade has under other names: a view size is the video size, a
    // transform the viewport, a header pair a live buffer property, destroy the data-source switch
    // (the view calls it after a definition change). The address and the definition are those of
    // the next request; the scale mode is kept (the engine stand-in scales nothing).
    private int scaleMode;

    @Override
    public void setViewSize(int viewWidth, int viewHeight) {
        changeVideoSize(viewWidth, viewHeight);
    }

    @Override
    public void setTransform(int orientation, float scaleWidth, float scaleHeight) {
        setViewport(orientation, scaleWidth, scaleHeight);
    }

    @Override
    public void addHeader(String key, String value) {
        addLiveBufferProperty(key, value);
    }

    @Override
    public void destroy() {
        switchDataSource();
    }

    /**
     * Changes only the stored request object; nothing is sent to the engine and no request is made
     * here.
     */
    @Override
    public void setUrl(String url) {
        if (playVideoInfo != null) {
            playVideoInfo.url = url;
        }
    }

    /**
     * Like setUrl, this only updates the stored request, and does nothing before a request has
     * been accepted.
     */
    @Override
    public void setDefinition(int definition) {
        if (playVideoInfo != null) {
            playVideoInfo.requestQuality = definition;
        }
    }

    @Override
    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }
}
