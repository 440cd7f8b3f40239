/*
 * Drives a MediaPlayerProxy from one background HandlerThread: public calls such as start, pause,
 * seekTo, stop and release2 post messages, and dispatchMessage turns each into an internal step on
 * that thread. From IDLE, START_PLAY leads to internalPlay, message 8 fetches the URL from the
 * IDataSourceProcessor, and message 6 runs preparePlayer; the prepared callback then applies a
 * pending pause or seek, or queues START_PLAY again. currentState drives the logic, targetState
 * holds a requested PAUSE or PLAY for later, and displayState mirrors prepare and seek. A
 * one-second heartbeat message watches the position to report stalls, loading, timeouts and
 * periodic heartbeats.
 */
package com.alipay.playerservice.base;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.nativeplayer.Profile;
import com.alipay.player.util.Logger;
import com.alipay.playerservice.PlayerConfig;
import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.statistics.PlayTimeTrack;
import com.alipay.playerservice.util.PlayerUtil;
import com.alipay.playerservice.util.TLogUtil;
import com.alipay.uplayer.LogTag;
import com.alipay.uplayer.MediaPlayerProxy;
import com.alipay.uplayer.OnADCountListener;
import com.alipay.uplayer.OnADPlayListener;
import com.alipay.uplayer.OnBufferPercentUpdateListener;
import com.alipay.uplayer.OnCdnSwitchListener;
import com.alipay.uplayer.OnCombineVideoListener;
import com.alipay.uplayer.OnConnectDelayListener;
import com.alipay.uplayer.OnCpuUsageListener;
import com.alipay.uplayer.OnCurrentPositionUpdateListener;
import com.alipay.uplayer.OnDropVideoFramesListener;
import com.alipay.uplayer.OnHttp302DelayListener;
import com.alipay.uplayer.OnHwDecodeErrorListener;
import com.alipay.uplayer.OnInfoListener;
import com.alipay.uplayer.OnIsInitialListener;
import com.alipay.uplayer.OnLoadingStatusListener;
import com.alipay.uplayer.OnLoadingStatusListenerNoTrack;
import com.alipay.uplayer.OnMidADPlayListener;
import com.alipay.uplayer.OnNativeShotDownListener;
import com.alipay.uplayer.OnNetworkErrorListener;
import com.alipay.uplayer.OnNetworkSpeedListener;
import com.alipay.uplayer.OnNetworkSpeedPerMinute;
import com.alipay.uplayer.OnPostADPlayListener;
import com.alipay.uplayer.OnPreLoadPlayListener;
import com.alipay.uplayer.OnPreparedListener;
import com.alipay.uplayer.OnQualityChangeListener;
import com.alipay.uplayer.OnRealVideoCompletionListener;
import com.alipay.uplayer.OnRealVideoStartListener;
import com.alipay.uplayer.OnScreenShotFinishListener;
import com.alipay.uplayer.OnSeekListener;
import com.alipay.uplayer.OnSliceUpdateListener;
import com.alipay.uplayer.OnSubtitleListener;
import com.alipay.uplayer.OnTimeoutListener;
import com.alipay.uplayer.OnUplayerPreparedListener;
import com.alipay.uplayer.OnVideoCurrentIndexUpdateListener;
import com.alipay.uplayer.OnVideoIndexUpdateListener;
import com.alipay.uplayer.OnVideoRealIpUpdateListener;

import java.util.Map;

public class BaseMediaPlayer {

    private static final String TAG = LogTag.TAG_PLAYER;


    /**
     * Playback states: currentState moves IDLE to PREPARE to PREPARED, then among PLAY, PAUSE and
     * SEEK_TO; stop sets STOP and release2 puts it back to IDLE.
     */
    protected enum STATE
    {
        PLAY,
        PAUSE,
        PREPARE,
        PREPARED,
        SEEK_TO,
        STOP,
        IDLE,
    }


    public boolean playbackEnabled = true;

    /**
     * Created by preparePlayer on the handler thread and cleared by internalRelease2; it is
     * volatile, so getters called on other threads, such as getDuration and getPlaybackPosition,
     * see the latest assignment.
     */
    public volatile MediaPlayerProxy mediaPlayer = null;

    /**
     * Incremented once for every error that handleError forwards.
     */
    protected int errorCount = 0;
    /**
     * Set by internalReset and cleared by stop and release2; handleStartMessage uses it to choose
     * between a full reset and resuming the existing player.
     */
    protected boolean looperActive = false;
    private Surface surface;
    /**
     * True while internalRelease2 tears the player down, and written under this object's lock;
     * getDuration and prepareLooper read it to avoid touching a player that is being released.
     */
    private boolean releasing;
    /**
     * Seek target in ms kept while the player is still preparing; handlePrepared applies it once,
     * only when it is greater than zero, and then sets it back to 0.
     */
    protected int pendingSeekPosition =0;
    protected int videoWidth = 0;
    protected int videoHeight = 0;
    /**
     * Follows the PREPARE and SEEK_TO transitions; release2 resets it to IDLE.
     */
    protected volatile STATE displayState;
    /**
     * The state every internal step branches on; stop and release2 write it on the caller's thread
     * and the handler steps write it on the player thread, so it is volatile.
     */
    protected volatile STATE currentState;
    /**
     * A state to reach after an asynchronous step: PAUSE is consumed by handlePrepared or
     * onSeekComplete, which then set it to null, and PLAY is recorded when START_PLAY arrives
     * before the player is ready.
     */
    protected volatile STATE targetState;

    /**
     * Position in ms from the previous heartbeat tick; a new sample that does not exceed it counts
     * as a stall.
     */
    protected int lastPosition = 0;
    protected int currentPosition = 0;

    /**
     * When false and the proxy reports isUsingUMediaplayer, heartbeat skips its stall checks
     * entirely.
     */
    private boolean useSystemPlayer;
    // 播放超时次数
    protected int stuckCount = 0;
    /**
     * Supplies the playback URL; getDataSourceUrl calls it without a null check, so it must be set
     * before any play request reaches message 8.
     */
    private IDataSourceProcessor dataSourceProcessor;
    /**
     * Passed to the proxy through setHLS, and in heartbeat it selects the live heartbeat callback
     * with a 20-tick interval instead of the 60-tick VOD one.
     */
    private boolean hlsEnabled;
    private boolean drmEnabled;
    private boolean extraFlag;
    private PlayerConfig playerConfig;
    /**
     * Passed to the proxy through setStremType when a new player is built.
     */
    private int streamType;
    /**
     * Applied in preparePlayer only when 100 or more, multiplied by 1000 and passed as a string:
     * 200 becomes "200000".
     */
    private int positionFrequency;

    /**
     * Render-cut settings kept so preparePlayer can apply them to a player created later; cutMode
     * -1 means no cut has been set.
     */
    private static class RendCutParams {
        int cutMode = -1;
        float cutStart;
        float cutEnd;
    }

    RendCutParams rendCutParams = new RendCutParams();
    /**
     * Handed to a new player in preparePlayer, then prepared as a mid-roll ad after prepareAsync
     * and set back to null.
     */
    private String midADUrl = null;
    private String postADUrl = null;
    private double postADDelay;
    private int postADRetry;
    /**
     * True until prepareLooper builds the handler thread and again once internalRelease2 quits it;
     * while true, dispatchMessage drops every message.
     */
    private boolean handlerNotReady = true;
    private HandlerThread handlerThread;
    /**
     * Set by prepareLooper when start arrives while a release is queued or running, telling
     * internalRelease2 to keep the handler thread alive for reuse.
     */
    private boolean cancelQuitLooper = false;
    /**
     * Seek that onSeekComplete sends through seekTo after resuming play, when greater than zero.
     */
    private int queuedSeekPosition = 0;
    private boolean usingHardwareDecode;

    // 播放心跳次数
    private int heartbeatCount = 0;
    // 播放心跳间隔（秒）
    private int heartbeatInterval = 60;
    /**
     * Passed to the MediaPlayerProxy constructor; when true, preparePlayer skips the HLS, DRM and
     * hardware-decode setup. applyPlayMode sets it for modes 1 and 2.
     */
    private boolean mediaPlayerFlag = false;
    /**
     * Set by pause before its message runs, so a prepare that finishes first pauses instead of
     * starting; internalPlay and handlePrepared clear it.
     */
    private boolean pausePending = false;


    /**
     * Optional; receives the prepare-start and prepare-async marks from preparePlayer.
     */
    private PlayTimeTrack timeTrack;
    private boolean localStorageEnabled;
    /**
     * -1 means no preload source is open; internalStop2 and internalRelease2 close an open one and
     * reset it to -1.
     */
    private int preloadId = -1;
    private String hevcDecodeCore = "hevc";
    /**
     * Handed to each newly created player in preparePlayer.
     */
    private Map<Integer, String> timeoutProperties;
    /**
     * Handed to the player on every preparePlayer call, whether the player is new or reused.
     */
    private Map<Integer, String> propertyMap;

    public SdkVideoInfo videoInfo;

    public IDataSourceProcessor getDataSourceProcessor() {
        return dataSourceProcessor;
    }

    public void setDataSourceProcessor(IDataSourceProcessor dataSourceProcessor) {
        this.dataSourceProcessor = dataSourceProcessor;
    }

    public void setVideoInfo(SdkVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Stores the surface so preparePlayer can attach it to a player created later, and hands it
     * over at once when a live, unreleased player exists.
     */
    public void setPlayerSurface(Surface surface) {
        LogUtils.d("BaseMediaPlayer", "[SurfaceTexture]setPlayerSurface, surface=" + surface);
        this.surface = surface;
        if (mediaPlayer != null && !mediaPlayer.isReleased()) {
            mediaPlayer.setTextureViewSurface(surface);
        }
        LogUtils.d("BaseMediaPlayer", "[SurfaceTexture]setPlayerSurface finished");
    }

    /**
     * Besides the instance fields, this writes the static Profile.USE_SYSTEM_PLAYER, so the choice
     * is visible to all code reading that flag.
     */
    public void setPlaybackOptions(boolean hls, boolean drm, boolean useSystemPlayer, boolean disallowAlipay, boolean extraFlag) {
        this.hlsEnabled = hls;
        this.drmEnabled = drm;
        this.useSystemPlayer = useSystemPlayer;
        Profile.USE_SYSTEM_PLAYER = this.useSystemPlayer;
        this.extraFlag = extraFlag;
    }

    /**
     * Same as setPlaybackOptions, plus the stream type that preparePlayer passes to setStremType.
     */
    public void setPlaybackOptionsWithStreamType(boolean hls, boolean drm, boolean useSystemPlayer, boolean disallowAlipay, boolean extraFlag, int pstreamType)
    {
        setPlaybackOptions(hls, drm, useSystemPlayer, disallowAlipay, extraFlag);
        this.streamType = pstreamType;
    }

    /**
     * Called from heartbeat on the handler thread once every heartbeatInterval ticks:
     * onHeartbeatLive when HLS is enabled, otherwise onHeartbeatVod.
     */
    public interface OnPlayHeartListener {
        void onHeartbeatVod();
        void onHeartbeatLive();
    }

    /**
     * The app's error listener; postError and postErrorCallback invoke it on the main thread.
     */
    protected MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private OnRealVideoCompletionListener realVideoCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private OnTimeoutListener timeoutListener;
    private OnPreLoadPlayListener preLoadPlayListener;
    private OnScreenShotFinishListener screenShotFinishListener;
    private OnCombineVideoListener combineVideoListener;
    private OnADPlayListener adPlayListener;
    private OnPostADPlayListener postADPlayListener;
    private OnMidADPlayListener midADPlayListener;
    private OnNetworkErrorListener networkErrorListener;
    private OnADCountListener adCountListener;
    private OnNetworkSpeedListener networkSpeedListener;
    private OnNetworkSpeedPerMinute networkSpeedPerMinuteListener;


    private OnBufferPercentUpdateListener bufferPercentUpdateListener;

    private OnLoadingStatusListener loadingStatusListener;
    private OnLoadingStatusListenerNoTrack loadingStatusListenerNoTrack;
    private OnCurrentPositionUpdateListener currentPositionUpdateListener;
    private OnIsInitialListener isInitialListener;
    private OnRealVideoStartListener realVideoStartListener;
    private OnVideoIndexUpdateListener videoIndexUpdateListener;
    private OnVideoCurrentIndexUpdateListener videoCurrentIndexUpdateListener;
    private OnVideoRealIpUpdateListener videoRealIpListener;
    private OnHwDecodeErrorListener hwDecodeErrorListener;
    private OnConnectDelayListener connectDelayListener;
    private OnUplayerPreparedListener uplayerPreparedListener;
    private OnInfoListener infoListener;
    private OnHttp302DelayListener http302DelayListener;
    private OnQualityChangeListener qualityChangeListener;
    private OnDropVideoFramesListener dropVideoFramesListener;
    private OnSeekListener seekListener;
    private OnNativeShotDownListener nativeShotDownListener;
    private OnCdnSwitchListener cdnSwitchListener;
    private OnCpuUsageListener cpuUsageListener;
    private OnSliceUpdateListener sliceUpdateListener;

    /**
     * Applied to the player in preparePlayer, both before and after prepareAsync, only when true.
     */
    private boolean loopPlay;

    /**
     * 声音开关，传给播放器的enableVoice
     */
    private int voiceLevel = 1;

    /**
     * -1 means unset; otherwise preparePlayer passes true for 1 and false for any other value.
     * release2 resets it to -1.
     */
    private int laifengTSMode = - 1;
    /**
     * -1 leaves the player's default; release2 resets it to -1.
     */
    private int pursueVideoFrameType = -1;

    /**
     * preparePlayer applies the two live buffer values only when both are non-empty; release2
     * clears both.
     */
    private String liveBufferBeforePlay = "";
    private String liveBufferPlaying = "";

    /**
     * Guards the surface hand-over inside preparePlayer.
     */
    private Object surfaceLock = new Object();

    /**
     * Posts app callbacks to the main thread so they never run on the player thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Handler on the player thread, built by prepareLooper; it is null before the first start, so
     * public methods that post to it do nothing until then.
     */
    protected volatile Handler handler;

    private  static final String handlerTag = TAG +"[BaseMediaPlayer_Handler]";

    /**
     * Runs on the handler thread. PLAY or PAUSE seeks at once and enters SEEK_TO; IDLE or STOP
     * starts a new prepare and stores msec; PREPARE only stores msec; SEEK_TO seeks again;
     * PREPARED matches no branch and leaves the request unapplied. Example: seekTo(30000) during
     * PREPARE leaves pendingSeekPosition at 30000 for handlePrepared.
     */
    protected void internalSeekTo(int msec)
    {
        TLogUtil.log("internalSeekTo, msec=" + msec);
        try {
            if (currentState == STATE.PLAY || currentState == STATE.PAUSE) {
                TLogUtil.log("internalSeekTo");
                mediaPlayer.seekTo(msec);
                currentState = STATE.SEEK_TO;
                displayState = STATE.SEEK_TO;
            } else if(currentState==STATE.IDLE || currentState==STATE.STOP){
                TLogUtil.log("internalSeekTo  STATE.IDLE");
                internalPlay();
                // This is set after internalPlay has only queued the URL request, and handlePrepared
                // seeks to it once the player is prepared.
                pendingSeekPosition = msec;
            }
            else {
                if (currentState == STATE.PREPARE) {
                    pendingSeekPosition = msec;
                } else if (currentState == STATE.SEEK_TO) {
                    mediaPlayer.seekTo(msec);
                    currentState = STATE.SEEK_TO;
                    displayState = STATE.SEEK_TO;
                }
            }
        }catch (Exception e){
            Logger.e(TAG,e);
        }
    }

    /**
     * Reads the player position in ms, returning 0 when there is no player or when the call
     * throws.
     */
    protected int getPosition()
    {
        if(mediaPlayer == null) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        }catch (Exception e){
            Logger.e(TAG,e);
        }
        return 0;
    }

    /**
     * Forces IDLE so internalPlay always takes the prepare path, then marks the looper active so
     * the next START_PLAY resumes instead of resetting again.
     */
    protected void internalReset()
    {
        currentState = STATE.IDLE;
        internalPlay();
        looperActive = true;
    }

    /**
     * Called from the prepared callback. A pending pause wins; otherwise the state becomes
     * PREPARED and one of three paths runs: seek to pendingSeekPosition, settle in PAUSE when
     * targetState asked for it, or queue START_PLAY so handleStartMessage calls internalPlay from
     * PREPARED.
     */
    protected void handlePrepared(MediaPlayerProxy mp)
    {
        TLogUtil.log("onPrepared ");
        Logger.e(handlerTag,"onPrepared， mp="+mp+", mCurrentPlayer="+mp);

        // Adopts the prepared instance as the current player.
        this.mediaPlayer=mp;
        if (pausePending) {
            // pause only sets pausePending and queues MSG_PAUSE; the reset at the end of this
            // method clears the flag again, and internalPause later sets PAUSE on the handler
            // thread.
            pause();
        }
        else {
            currentState = STATE.PREPARED;
            // Once the seek completes, onSeekComplete calls internalPlay, which accepts SEEK_TO
            // and starts playback; the player is started before the seek only when the uplayer is
            // supported.
            if (pendingSeekPosition > 0) {
                if(MediaPlayerProxy.isUplayerSupported())
                    mediaPlayer.start();
                currentState = STATE.SEEK_TO;
                mediaPlayer.seekTo(pendingSeekPosition);
                pendingSeekPosition = 0;
            } else if (targetState == STATE.PAUSE) {
                currentState = STATE.PAUSE;
                targetState = null;
            } else {
                if(handler!=null) {
                    handler.sendEmptyMessage(MSG_START_PLAY);// start playing
                }
                // When the proxy is not using the U media player, the real-video-start notice is
                // raised here with a 0 by 0 size.
                if (!isUsingUMediaPlayer()) {
                    if (realVideoStartListener != null) {
                        realVideoStartListener.onRealVideoStart(0, 0);
                    }
                }
            }
        }
        pausePending = false;
    }

    private boolean isUsingUMediaPlayer() {
        return mediaPlayer != null && mediaPlayer.isUsingUMediaplayer();
    }

    /**
     * Counts the error and forwards it to the app on the main thread with a null player; returning
     * true marks it as handled.
     */
    protected boolean handleError(MediaPlayer mp, int what, int extra)
    {
        errorCount++;
        postErrorCallback(null, what, extra);
        return true;
    }

    /**
     * Sets PAUSE even when no player exists, so a later START_PLAY takes the resume branch in
     * handleStartMessage rather than a reset.
     */
    protected void internalPause()
    {
        Logger.d(TAG, "BaseMediaPlayer internalPause,mCurrentPlayer=" +  mediaPlayer);
        try {
            TLogUtil.log("internalPause");
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            currentState = STATE.PAUSE;
        }catch (Exception e){
            Logger.e(TAG,e);
        }
    }

    private String getDataSourceUrl()
    {
        String urlStr = dataSourceProcessor.getDataSource(videoInfo);
        return urlStr;
    }

    /**
     * Reports errorCode to the app on the main thread, with no player and extra fixed at 1.
     */
    protected void postError(final int errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(null, errorCode, 1);
                }
            }
        });
    }

    public void setMediaPlayerFlag(boolean mediaPlayerFlag)
    {
        this.mediaPlayerFlag = mediaPlayerFlag;

    }

    public boolean getMediaPlayerFlag()
    {
        return this.mediaPlayerFlag;
    }

    /**
     * Stored for players created later and applied at once to the current player.
     */
    public void setEnableLocalStorage(boolean enable) {
        this.localStorageEnabled = enable;
        if (mediaPlayer != null) {
            mediaPlayer.setEnableLocalStorage(enable);
        }
    }

    /**
     * Null or empty input is ignored, keeping the previous core.
     */
    public void setHevcDecodeCore(String core) {
        if (!TextUtils.isEmpty(core)) {
            this.hevcDecodeCore = core;
            if (mediaPlayer != null) {
                mediaPlayer.setHevcDecodeCore(core);
            }
        }
    }

    public void setPlayerTimeoutProperty(Map<Integer, String> timeoutProperties) {
        this.timeoutProperties = timeoutProperties;
    }

    /**
     * Runs on the handler thread for message 6. Settings inside the creation block reach only a
     * newly built proxy; the property map, voice level, DRM key, subtitles and the settings after
     * it are applied on every call. An empty URL or a failing setDataSource reports an error and
     * returns before prepareAsync, leaving currentState at PREPARE.
     */
    protected void preparePlayer(String dataSource)
    {
        Logger.d(TAG, "BaseMediaPlayer preparePlayer");
        if (null != timeTrack) {
            timeTrack.trackPrepareStart();
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayerProxy(mediaPlayerFlag);
            // attachListeners copies the listener fields as they are now; a listener set later
            // reaches only players created afterwards.
            attachListeners(mediaPlayer);
            if (positionFrequency >= 100) {
                mediaPlayer.setPositionFrequency(String.valueOf(positionFrequency * 1000));
            }
            mediaPlayer.setPlayerTimeoutProperty(timeoutProperties);
            mediaPlayer.setUseAliPlayer(true);
            mediaPlayer.setEnableLocalStorage(localStorageEnabled);
            mediaPlayer.setHevcDecodeCore(hevcDecodeCore);
            if (pursueVideoFrameType != -1) {
                mediaPlayer.setPursueVideoFrameType(pursueVideoFrameType);
            }

            Logger.d(TAG, "preparePlayer ---> buffertime_before_play :" + liveBufferBeforePlay + " / buffertime_playing :" + liveBufferPlaying);
            if (mediaPlayer !=null && !TextUtils.isEmpty(liveBufferBeforePlay) && !TextUtils.isEmpty(liveBufferPlaying)) {
                mediaPlayer.setLiveBufferProperty(liveBufferBeforePlay, liveBufferPlaying);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setStremType(streamType);
            Logger.e(handlerTag,"preparePlayer, new a player, mCurrentPlayer="+mediaPlayer);
        }
        mediaPlayer.setPropertyMap(propertyMap);
        mediaPlayer.enableVoice(voiceLevel);

        if (videoInfo != null && videoInfo.getDrmKey() != null) {
            // 传递给nativePlayer的drmEncrypt
            String drmEncrypt = videoInfo.getDrmKey();
            // Only a mask or an empty string is logged, never the key itself.
            Logger.d("drm", "传给播放器内核层的drmEncrpt:" + (TextUtils.isEmpty(drmEncrypt) ? "" : "******"));
            if (!TextUtils.isEmpty(drmEncrypt)) {
                mediaPlayer.setCopyright_key_client(drmEncrypt);
            }
        }

        if( videoInfo != null && videoInfo.getSubtitleUrl() != null ){
            mediaPlayer.setFirstSubtitleUrl(videoInfo.getSubtitleUrl());
        }

        if( videoInfo != null && videoInfo.getSubtitleUrl2() != null ){
            mediaPlayer.setSecondSubtitleUrl(videoInfo.getSubtitleUrl2());
        }


        try {
            // An empty URL is reported as an error on the main thread and no prepare starts.
            if (TextUtils.isEmpty(dataSource)) {
                Logger.e(TAG, "设置播放地址--> null");
                TLogUtil.log("设置播放地址--> null");
                postErrorCallback(null, 1006, 28001);
                return;
            }
            // Every CRLF becomes LF before the URL is logged and handed to the player.
            dataSource = dataSource.replaceAll("\r\n", "\n");
            Logger.e(TAG, "设置播放地址-->" + "\n" + dataSource);
            TLogUtil.log("设置播放地址-->" + dataSource);

            // Only a player built without mediaPlayerFlag receives the HLS, DRM and
            // hardware-decode settings.
            if (!mediaPlayerFlag) {
                mediaPlayer.setHLS(hlsEnabled);
                mediaPlayer.setDRM(drmEnabled);

                applyHardwareDecode();
                Logger.d(TAG, "usingHardwareDecode:" + usingHardwareDecode);
            }

            Logger.d(TAG, "preparePlayer ---> mPursueType :" + pursueVideoFrameType);

            Logger.d(TAG, "setMidADDataSource" + midADUrl);


            if (midADUrl != null){
                setMidADUrl(midADUrl);
            }

            try {
                mediaPlayer.setDataSource(dataSource);
                // Recorded only after setDataSource succeeds, so getPlayUrl returns the last
                // address the player accepted.
                playUrl = dataSource;
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
                postError(-100001);
                return;
            }
            // Reapplies any render cut set through setVideoRendCut before this prepare.
            if(rendCutParams != null && rendCutParams.cutMode != -1){
                mediaPlayer.setVideoRendCutMode(rendCutParams.cutMode, rendCutParams.cutStart, rendCutParams.cutEnd);
            }

            if(laifengTSMode != -1){
                mediaPlayer.setLaifengTSMode(laifengTSMode == 1);
            }
            if(loopPlay){
                mediaPlayer.setIsLoopPlay(loopPlay);
            }

            addPostAD();
            if(timeTrack != null) {
                timeTrack.trackPrepareAsync();
            }

            // Checked once without the lock and again inside it, together with player liveness,
            // before the surface is attached.
            if (null != surface) {
                synchronized (surfaceLock) {
                    if (null != surface && null != mediaPlayer && !mediaPlayer.isReleased()) {
                        Logger.e("BaseMediaPlayer", "[SurfaceTexture]call setTextureViewSurface in preparePlayer, surface=" + surface);
                        mediaPlayer.setTextureViewSurface(surface);
                    }
                }
            }

            mediaPlayer.prepareAsync();

            if (loopPlay) {
                mediaPlayer.setIsLoopPlay(loopPlay);
            }

            // The mid-roll ad is prepared only after the main prepare has started, and the URL is
            // cleared so the next prepare does not repeat it.
            if (midADUrl != null) {
                prepareMidAD();
                midADUrl = null;
            }

            displayState = STATE.PREPARE;
        } catch (Exception e) {
            Logger.e(TAG, Log.getStackTraceString(e));
            TLogUtil.log("MEDIA_ERROR_UNKNOWN:" + Log.getStackTraceString(e));
            postError(-100001);
        }
        Logger.d(TAG, "BaseMediaPlayer preparePlayer done");
    }

    /**
     * Adds the post-roll ad only when postADUrl is non-empty, so release2's reset to "" turns it
     * off; a failure is printed and does not stop the prepare.
     */
    private void addPostAD() {
        if (!TextUtils.isEmpty(postADUrl)) {
            try {
                mediaPlayer.addPostADUrl(postADUrl, postADDelay, postADRetry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes handler messages to the internal steps: 6 runs preparePlayer with the URL in obj, 8
     * fetches the URL, and any unknown code is ignored.
     */
    private void dispatchMessage(Message msg)
    {
        // discard all messages including internalRelease
        if(handlerNotReady) {
            return;
        }

        switch (msg.what) {
            case MSG_START_PLAY:
                handleStartMessage();
                break;
            case MSG_HEARTBEAT:
                heartbeat();
                break;
            case MSG_RELEASE:
                internalRelease2();
                break;
            case MSG_SEEK_TO:
                internalSeekTo(msg.arg1);
                break;
            case MSG_PAUSE:
                internalPause();
                break;
            case MSG_STOP:
                internalStop2();
                break;
            case 6:
                preparePlayer((String) msg.obj);
                break;
            case MSG_SWITCH_DATA_SOURCE:
                internalSwitchDataSource((String) msg.obj);
                break;
            case 8:
                requestDataSourceUrl();
                break;
        }
    }

    /**
     * Runs on the handler thread, so a slow data source processor holds up every other queued
     * message. If a release or stop is already queued, the URL is dropped so no player is prepared
     * after teardown was requested; otherwise message 6 carries it to preparePlayer.
     */
    private void requestDataSourceUrl() {
        Logger.e(TAG, "BaseMediaPlayer internalGetUrl");
        String dataSource = getDataSourceUrl();
        Logger.d(TAG, "getDataSource, dataSource=" + dataSource);
        if(handler!=null) {
            if(handler.hasMessages(MSG_RELEASE) || handler.hasMessages(MSG_STOP)) {
                Logger.e(TAG, "mHandler has release message, return");
                return;
            }
            handler.sendMessage(handler.obtainMessage(6, dataSource));
        }
    }

    /**
     * Runs once per second on the handler thread and reschedules itself unless it fires a timeout.
     * It counts ticks for the heartbeat listener, skips stall checks for the U media player and
     * while paused, and otherwise compares the new position with the last. Example: ten stalled
     * ticks in PLAY request a quality change, each later stalled tick repeats it, and the
     * twentieth fires onTimeOut and ends the chain.
     */
    private void heartbeat()
    {
        heartbeatCount++;
        if (null != videoInfo) {
            // The interval counts one-second ticks: 20 for HLS, 60 otherwise, and it is chosen
            // only once videoInfo is set.
            heartbeatInterval = hlsEnabled ? 20 : 60;
        }

        if (heartbeatCount >= heartbeatInterval) {
            heartbeatCount = 0;
            if (playHeartListener != null) {
                if (hlsEnabled) {
                    playHeartListener.onHeartbeatLive();
                } else {
                    playHeartListener.onHeartbeatVod();
                }
            }
        }

        // The U media player path only counts heartbeat ticks and reschedules.
        if (!useSystemPlayer && isUsingUMediaPlayer()) {
            if(handler!=null) {
                handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 1000);
            }
            return;
        }
        // A pause resets the stall count and clears any loading indicator, so the paused time is
        // not taken for a stall.
        if (currentState == STATE.PAUSE || targetState == STATE.PAUSE) {
            // reset count
            stuckCount = 0;
            notifyEndLoading();
            if(handler!=null) {
                handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 1000);
            }
            return;
        }
        try{
            // The position is sampled only in PLAY or SEEK_TO; in other states the previous sample
            // is kept, which the check below counts as a stall.
            if(currentState == STATE.PLAY || currentState == STATE.SEEK_TO) {
                currentPosition = getPosition();
            }
        }catch (Exception e){
            Logger.e(TAG,e);
        }
        // IDLE keeps the heartbeat alive without counting.
        if (currentState==STATE.IDLE && handler!=null){
            handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 1000);
            return;
        }
        if (currentState==STATE.IDLE || currentPosition <=lastPosition){
            stuckCount++;
            // In PREPARE the quality change is skipped, but the timeout check below still applies,
            // so a prepare that lasts 20 ticks times out.
            if(stuckCount>=10&&currentState!=STATE.PREPARE){
                /** 超过10s 无画面 切换清晰度 **/
                notifyVideoQualityChange();
            }
            if (stuckCount >= 20) {
                notifyTimeOut();
                return;
            } else if (stuckCount > 0) {
                notifyStartLoading();
            }
        } else {
            stuckCount = 0;
            notifyEndLoading();
            // Progress is not reported during SEEK_TO, and a jump above 2000 ms between ticks is
            // not reported either: 10000 to 13000 is skipped, while 10000 to 11000 goes to the
            // listener with type 16.
            if (currentState!=STATE.SEEK_TO) {

                if (currentPosition - lastPosition > 2000) {
                    //long press fast forward
                } else if (currentPositionUpdateListener != null) {
                    currentPositionUpdateListener.onCurrentPositionUpdate(currentPosition, 16);
                }
            }
        }
        lastPosition = currentPosition;
        if(handler!=null) {
            handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 1000);
        }
    }

    private void notifyVideoQualityChange() {
        if (timeoutListener != null) {
            timeoutListener.onNotifyChangeVideoQuality();
        }
    }

    /**
     * Before the first reset, and again after stop or release2, internalReset starts a fresh
     * prepare. Afterwards, PAUSE or PREPARED start playback at once, and any other state only
     * records PLAY in targetState.
     */
    private void handleStartMessage()
    {
        if (looperActive==false)
        {
            internalReset();
        }
        else
        {
            if (currentState == STATE.PAUSE || currentState == STATE.PREPARED)
            {
                internalPlay();
            }
            else
            {
                targetState = STATE.PLAY;
            }
        }
    }
    /**
     * Handler message codes; prepare (6) and fetch-URL (8) are sent and matched as bare numbers.
     */
    private static final int MSG_START_PLAY = 0;
    private static final int MSG_HEARTBEAT = 1;
    private static final int MSG_RELEASE = 2;
    private static final int MSG_SEEK_TO = 3;
    private static final int MSG_PAUSE = 4;
    private static final int MSG_STOP = 5;
    private static final int MSG_SWITCH_DATA_SOURCE = 7;


    private OnSubtitleListener subtitleListener;
    /**
     * Posts to the main thread, so the app's error listener runs there even when the error arises
     * on the player thread.
     */
    protected void postErrorCallback(final MediaPlayer mediaPlayer, final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(mediaPlayer, what, extra);
                }
            }
        });
    }

    public void setSubtitleListener(OnSubtitleListener listener) {
        this.subtitleListener = listener;
    }

    /**
     * Six proxy callbacks go through internal wrappers that filter by state and drive the state
     * machine: prepared, error, seek complete, real video start, loading status and position.
     * Every other listener field is passed through as it stands, including null.
     */
    public void attachListeners(MediaPlayerProxy mp)
    {
        mp.setOnPreparedListener(internalPreparedListener);
        mp.setOnVideoSizeChangedListener(videoSizeChangedListener);
        mp.setOnCompletionListener(completionListener);
        mp.setOnRealVideoCompletionListener(realVideoCompletionListener);
        mp.setOnErrorListener(internalErrorListener);
        mp.setOnBufferingUpdateListener(bufferingUpdateListener);
        mp.setOnSeekCompleteListener(internalSeekCompleteListener);
        mp.setOnScreenShotFinishListener(screenShotFinishListener);
        mp.setOnCombineVideoListener(combineVideoListener);
        mp.setOnADPlayListener(adPlayListener);
        mp.setOnPostADPlayListener(postADPlayListener);
        mp.setOnMidADPlayListener(midADPlayListener);
        mp.setOnNetworkErrorListener(networkErrorListener);
        mp.setOnADCountListener(adCountListener);
        mp.setOnNetworkSpeedListener(networkSpeedListener);
        mp.setOnNetworkSpeedPerMinute(networkSpeedPerMinuteListener);
        mp.setOnBufferPercentUpdateListener(bufferPercentUpdateListener);
        mp.setOnIsInitialListener(isInitialListener);
        mp.setOnRealVideoStartListener(internalRealVideoStartListener);
        mp.setOnLodingStatusListener(internalLoadingListener);
        mp.setmOnLodingStatusListenerNoTrack(loadingStatusListenerNoTrack);
        mp.setOnCurrentPositionUpdateListener(internalPositionListener);
        mp.setOnVideoIndexUpdateListener(videoIndexUpdateListener);
        mp.setOnVideoCurrentIndexUpdateListener(videoCurrentIndexUpdateListener);
        mp.setOnCdnSwitchListener(cdnSwitchListener);
        mp.setOnVideoRealIpUpdateListener(videoRealIpListener);
        mp.setOnTimeoutListener(timeoutListener);
        mp.setOnPreLoadPlayListener(preLoadPlayListener);
        mp.setOnHwDecodeErrorListener(hwDecodeErrorListener);
        mp.setOnConnectDelayListener(connectDelayListener);
        mp.setOnHttp302DelayListener(http302DelayListener);
        mp.setOnQualityChangeListener(qualityChangeListener);
        mp.setOnDropVideoFramesListener(dropVideoFramesListener);
        mp.setOnInfoListener(infoListener);
        mp.setmOnNativeShotDownListener(nativeShotDownListener);
        mp.setOnCpuUsageListener(cpuUsageListener);
        mp.setOnSliceUpdateListener(sliceUpdateListener);
        mp.setOnSubtitleListener(subtitleListener);
    }

    /**
     * From PREPARED, PAUSE or SEEK_TO it records PLAY and starts the player; from IDLE, STOP or
     * PREPARE it begins a new prepare by clearing pendingSeekPosition and queueing message 8. A
     * failing start is reported as error 1 with extra 1 on the main thread.
     */
    private void internalPlay()
    {
        Logger.d(TAG, "BaseMediaPlayer play");
        TLogUtil.log("BaseMediaPlayer play ");
        pausePending=false;
        if (currentState==STATE.PLAY) {
            TLogUtil.log("STATE.PLAY return ");
            return;
        }
        if (currentState == STATE.PREPARED || currentState==STATE.PAUSE || currentState == STATE.SEEK_TO)
        {
            currentState = STATE.PLAY;
            try {
                if(mediaPlayer!=null) {
                    Logger.d(TAG, "BaseMediaPlayer player start");
                    TLogUtil.log("internalStart");
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                postErrorCallback(null, 1, 1);
                return;
            }
        }
        else
        {
            currentState = STATE.PREPARE;
            pendingSeekPosition = 0;
            if (handler != null) {
                handler.sendEmptyMessage(8);// request the data source
            }
        }
    }

    /**
     * Errors arriving with no player, in IDLE or after stop are swallowed and reported as handled.
     */
    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if(mediaPlayer==null || currentState == STATE.IDLE|| currentState==STATE.STOP) {
                return true;
            }
            return handleError(mp,what,extra);
        }
    };
    /**
     * Loading notices from the player are dropped with no player, in IDLE or after stop; otherwise
     * they reach the app on the calling thread.
     */
    private OnLoadingStatusListener internalLoadingListener = new OnLoadingStatusListener() {
        @Override
        public void onStartLoading() {
            if(mediaPlayer==null || currentState == STATE.IDLE|| currentState==STATE.STOP) {
                return;
            }
            if (loadingStatusListener != null) {
                loadingStatusListener.onStartLoading();
            }
        }

        @Override
        public void onEndLoading(Object obj) {
            if(mediaPlayer==null || currentState == STATE.IDLE|| currentState==STATE.STOP) {
                return;
            }
            if (loadingStatusListener != null) {
                loadingStatusListener.onEndLoading(obj);
            }
        }
    };
    /**
     * Ignores a prepare that completes in IDLE or after stop. The app's prepared listener receives
     * null as its player, and the uplayer notice fires only when isUplayerActive is true.
     */
    private OnPreparedListener internalPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayerProxy mp) {
            Logger.d(LogTag.TAG_PLAYER, "BaseMediaPlayer onPrepared");
            if (currentState == STATE.IDLE|| currentState==STATE.STOP) {
                TLogUtil.log("onPrepared in wrong state:" + currentState);
                return ;
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(null);
            }
            if (isUplayerActive() && uplayerPreparedListener != null) {
                uplayerPreparedListener.OnUplayerPrepared();
            }
            handlePrepared(mp);
            Logger.d(LogTag.TAG_PLAYER, "BaseMediaPlayer onPrepared done");
        }
    };
    /**
     * Drops the event unless isPlayable holds. A requested pause wins; otherwise internalPlay
     * moves SEEK_TO to PLAY and starts playback, then any queued seek is sent through seekTo.
     */
    private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if(!isPlayable()){
                TLogUtil.log("onSeekComplete mCurrentState:" +currentState);
                return;
            }
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(mp);
            }
            TLogUtil.log("BaseMediaPlayer onSeekComplete, mCurrentState=" + currentState + ", mTargetState=" + targetState);
            if (targetState == STATE.PAUSE) {
                currentState = STATE.PAUSE;
                targetState = null;
            } else {
                TLogUtil.log("BaseMediaPlayer onSeekComplete, call play");
                internalPlay();
                if (queuedSeekPosition > 0) {
                    seekTo(queuedSeekPosition);
                    queuedSeekPosition = 0;
                }
            }
        }
    };
    /**
     * Forwards the real video start only while a player exists and the state is neither IDLE nor
     * STOP.
     */
    private OnRealVideoStartListener internalRealVideoStartListener = new OnRealVideoStartListener() {
        @Override
        public void onRealVideoStart(int width, int height) {
            if(mediaPlayer==null || currentState == STATE.IDLE|| currentState==STATE.STOP) {
                return;
            }
            if (realVideoStartListener != null) {
                realVideoStartListener.onRealVideoStart(width, height);
            }
        }
    };
    /**
     * Position updates from the player reach the app only while isPlayable holds.
     */
    private OnCurrentPositionUpdateListener internalPositionListener = new OnCurrentPositionUpdateListener() {
        @Override
        public void onCurrentPositionUpdate(int position, int type) {
            if(!isPlayable()){
                return;
            }
            if (currentPositionUpdateListener != null) {
                currentPositionUpdateListener.onCurrentPositionUpdate(position, type);
            }
        }
    };

    /**
     * Only the latest seek survives: earlier seek messages still waiting are removed, so calls for
     * 5000, 9000 and 12000 before the thread runs leave just 12000. The seek listener fires on the
     * caller's thread right after queueing.
     */
    public void seekTo(int position)
    {
        if(handler==null) {
            return;
        }
        handler.removeMessages(MSG_SEEK_TO);
        Message msg = Message.obtain();
        msg.what = MSG_SEEK_TO;
        msg.arg1 = position;
        handler.sendMessage(msg);
        if (seekListener != null) {
            seekListener.onSeek();
        }
    }

    /**
     * 返回当前播放位置
     *
     * @return
     */
    public int getPlaybackPosition()
    {
        // Falls back to the last heartbeat sample only when no player exists; a player that throws
        // gives 0.
        try {
            if(mediaPlayer!=null){
                return mediaPlayer.getCurrentPosition();
            }
        }
        catch (Exception e){
            return 0;
        }
        return currentPosition;
    }


    /**
     * pausePending is set on the caller's thread before the message, so a prepare that completes
     * first already sees the request.
     */
    public void pause()
    {
        Logger.d(TAG, "BaseMediaPlayer send pause");
        pausePending = true;
        if(handler!=null) {
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    /**
     * Shares this object's lock with getDuration and the locked parts of internalRelease2. It
     * makes sure the handler thread exists, queues START_PLAY, and restarts the heartbeat after
     * removing any queued heartbeat, so only one chain runs.
     */
    public synchronized void start() {
        TLogUtil.log("BaseMediaPlayer start " + (videoInfo != null ? videoInfo.getVid() : ""));
        Logger.d(TAG, "BaseMediaPlayer start");
        prepareLooper();

        Logger.d(TAG, "BaseMediaPlayer prepareLooper donehandler"+ handler);
        if (handler != null) {
            handler.sendEmptyMessage(MSG_START_PLAY);// will do prepare again if mCurrentState != PREPARED
            handler.removeMessages(MSG_HEARTBEAT); // need to remove first
            handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 1000);
        }

    }

    /**
     * Clears looperActive and sets STOP on the caller's thread, so callbacks still arriving are
     * filtered, then removes every queued message and runnable before queueing MSG_STOP; the next
     * start therefore does a full reset.
     */
    public void stop()
    {
        looperActive = false;
        currentState = STATE.STOP;
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(MSG_STOP);
        }

    }

    /**
     * Resets playback tracking and per-video options on the caller's thread, then clears the queue
     * and queues MSG_RELEASE; internalRelease2 tears down the player and thread. Listeners, the
     * surface and videoInfo are kept.
     */
    public void release2()
    {
        Logger.d(TAG, "BaseMediaPlayer, release, mHandler=" + handler);
        TLogUtil.log("BaseMediaPlayer release() mHandler:" + (handler == null));
        currentPosition = 0;
        lastPosition = 0;
        stuckCount = 0;
        heartbeatCount = 0;
        pendingSeekPosition = 0;
        displayState = STATE.IDLE;
        currentState = STATE.IDLE;
        looperActive = false;
        stuckCount = 0;
        postADUrl = "";
        postADDelay = 0;
        laifengTSMode = -1;
        pursueVideoFrameType = -1;
        liveBufferBeforePlay = "";
        liveBufferPlaying = "";
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                Logger.d(TAG, "BaseMediaPlayer, send RELEASE message");
                handler.sendEmptyMessage(MSG_RELEASE);
            }
        }catch (Exception e){
            TLogUtil.log("BaseMediaPlayer release() error " + PlayerUtil.getStackTrace(e));
        }

        Logger.d(TAG, "BaseMediaPlayer, release finished");

    }

    public int getVideoWidth() {return videoWidth;}
    public int getVideoHeight() {return videoHeight;}
    public String getHlsVariantList() {
        if (mediaPlayer != null)
            return mediaPlayer.getHLSVariantList();
        return "";
    }
    /**
     * The height argument comes first and the width second.
     */
    public void setVideoSize(int mHeight, int mWidth) {
        this.videoWidth = mWidth;
        this.videoHeight = mHeight;
    }

    /**
     * Asks the player unless a release is under way, giving 0 when it throws
     * IllegalStateException; without a player it falls back to videoInfo's duration, and otherwise
     * returns 0.
     */
    public synchronized int getDuration()
    {
        if (mediaPlayer != null && releasing == false) {
            try {
                return mediaPlayer.getDuration();
            }catch (IllegalStateException e){
                Logger.e(LogTag.TAG_PLAYER, Log.getStackTraceString(e));
                return 0;
            }
        }
        if (videoInfo != null) {
            return videoInfo.getDurationMs();
        }
        return 0;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setRealVideoCompletionListener(OnRealVideoCompletionListener completionRealVideoListener) {
        this.realVideoCompletionListener = completionRealVideoListener;
    }


    public void setBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener loadingListener) {
        this.bufferingUpdateListener = loadingListener;
    }

    public void setSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }
    public void setVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPlayHeartListener(OnPlayHeartListener playHeartListener) {
        this.playHeartListener = playHeartListener;
    }

    protected OnPlayHeartListener playHeartListener;

    public void setCurrentPositionUpdateListener(OnCurrentPositionUpdateListener currentPositionUpdateListener){
        this.currentPositionUpdateListener = currentPositionUpdateListener;
    }

    public void setTimeoutListener(OnTimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    public void setPreLoadPlayListener(OnPreLoadPlayListener preLoadPlayListener) {
        this.preLoadPlayListener = preLoadPlayListener;
    }

    /**
     * 通知LoadingListener加载结束
     */
    public void notifyEndLoading() {
        // Posted to the main thread because heartbeat calls this from the player thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingStatusListener != null) {
                    loadingStatusListener.onEndLoading(null);
                }
            }
        });
    }

    private void notifyStartLoading() {
        // Posted to the main thread, like the end-loading notice, because heartbeat runs on the
        // player thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingStatusListener != null) {
                    loadingStatusListener.onStartLoading();
                }
            }
        });
    }
    private void notifyTimeOut() {
        // Posted to the main thread; heartbeat returns right after calling it, so the heartbeat
        // chain stops with the timeout.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (timeoutListener != null) {
                    timeoutListener.onTimeOut();
                }
            }
        });
    }

    /**
     * If a release is queued or running, cancelQuitLooper tells internalRelease2 to keep the
     * thread, and the queued release is removed only when both hold. Otherwise the thread and
     * handler are built once, while handlerNotReady is true, and later calls reuse them. Example:
     * release2 then start before the thread runs lets the release free the player but keep the
     * thread, and START_PLAY then prepares a new player.
     */
    private void prepareLooper()
    {
        boolean hasmessage = handler!=null && handler.hasMessages(MSG_RELEASE);
        Logger.d(handlerTag,"prepareLooper 1"+releasing + " hasmessage"+hasmessage);
        if(hasmessage || releasing) {
            Logger.d(handlerTag,"prepareLooper cancelQuitLooper");
            cancelQuitLooper = true;
            if(hasmessage && releasing){
                 Logger.d(handlerTag,"prepareLooper 1");
                 handler.removeMessages(MSG_RELEASE);
            }
        }
        else {
            if(handlerNotReady) {
                Logger.d(handlerTag,"prepareLooper 2");
                handlerNotReady = false;
                handlerThread = new HandlerThread("PlayerThread");
                handlerThread.start();
                Logger.d(handlerTag,"prepareLooper 3");
                // Every message goes through dispatchMessage, which drops it while handlerNotReady
                // is true.
                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        BaseMediaPlayer.this.dispatchMessage(msg);
                    }
                };
            }
        }
    }
    /**
     * Closes an open preload source first, then stops the player; the instance is kept, and the
     * next preparePlayer reuses it.
     */
    private void internalStop2()
    {
        Logger.d(handlerTag, "internalStop, cancelQuitLooper:" + cancelQuitLooper);
        TLogUtil.log("BaseMediaPlayer internalStop() mCurrentPlayer:" + (mediaPlayer == null));
        {
            if (mediaPlayer != null
                    && preloadId != -1) {
                Logger.d(TAG, "closePreloadDataSource:" + preloadId);
                mediaPlayer.closePreloadDataSource(preloadId);
                preloadId = -1;
            }
            try {
                if(mediaPlayer!=null) {
                    mediaPlayer.stop();
                }
            }
            catch (Exception e){
                TLogUtil.log("BaseMediaPlayer internalStop() error:" + PlayerUtil.getStackTrace(e));
                Logger.e(TAG,e);
            }
        }
    }
    /**
     * Marks releasing under the lock so getDuration and prepareLooper see it, then releases and
     * clears the player. If a start intervened (cancelQuitLooper) the thread is kept; otherwise it
     * is quit and handlerNotReady drops later messages until prepareLooper builds a new thread.
     */
    protected void internalRelease2()
    {
        Logger.d(handlerTag, "BaseMediaPlayer, internalRelease, cancelQuitLooper:" + cancelQuitLooper);
        TLogUtil.log("BaseMediaPlayer internalRelease() mCurrentPlayer:"+(mediaPlayer==null));
        {
            synchronized(this)
            {
                releasing = true;
            }
            Logger.d(handlerTag,"BaseMediaPlayer, internalRelease, mCurrentPlayer="+mediaPlayer);
            if (mediaPlayer != null
                    && preloadId != -1) {
                Logger.e(TAG, "closePreloadDataSource:" + preloadId);
                mediaPlayer.closePreloadDataSource(preloadId);
                preloadId = -1;
            }
            try {
                if(mediaPlayer!=null) {
                    Logger.d(handlerTag,"BaseMediaPlayer, internalRelease, 2");
                    mediaPlayer.release();
                    Logger.d(handlerTag,"BaseMediaPlayer, internalRelease, 3");
                    mediaPlayer = null;
                }
            }
            catch (Exception e){
                TLogUtil.log("BaseMediaPlayer internalRelease() error:" + PlayerUtil.getStackTrace(e));
                Logger.d(handlerTag,e);
            }
            synchronized (this) {
                Logger.d(handlerTag, "BaseMediaPlayer, internalRelease, 4");
                if (cancelQuitLooper) {
                    Logger.d(handlerTag, "internalRelease, cancelQuitLooper is true, return");
                    cancelQuitLooper = false;
                    releasing = false;
                    return;
                }
                Logger.d(handlerTag, "BaseMediaPlayer, internalRelease, 5");
                // handlerNotReady is set before the thread quits, so any message still dispatched
                // is ignored.
                handlerNotReady = true;
                handlerThread.quit();
                Logger.d(handlerTag, "BaseMediaPlayer, internalRelease, 6");
                handler.removeCallbacksAndMessages(null);
                Logger.d(handlerTag, "BaseMediaPlayer, internalRelease, 7");
                releasing = false;
            }
            Logger.d(handlerTag, "BaseMediaPlayer, internalRelease finished, mCurrentPlayer="+ mediaPlayer);
        }
    }

    /**
     * 改变视频窗口的大小
     * @param width
     * @param height
     */
    public void changeVideoSize(int width, int height) {
        // Ignored when there is no player; errors are only logged.
        try {
            if (mediaPlayer == null) {
                Logger.d(TAG, "changeVideoSize:mCurrentPlayer == null");
                return;
            }
            mediaPlayer.changeVideoSize(width, height);
        } catch (Exception e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }
    }

    public void setScreenShotFinishListener(OnScreenShotFinishListener screenShotFinishListener) {
        this.screenShotFinishListener = screenShotFinishListener;
    }

    public void setCombineVideoListener(OnCombineVideoListener combineVideoListener) {
        this.combineVideoListener = combineVideoListener;
    }

    public void setADPlayListener(OnADPlayListener adPlayListener) {
        this.adPlayListener = adPlayListener;
    }

    public void setPostADPlayListener(OnPostADPlayListener postADPlayListener) {
        this.postADPlayListener = postADPlayListener;
    }

    public void setMidADPlayListener(OnMidADPlayListener midADPlayListener) {
        this.midADPlayListener = midADPlayListener;
    }

    public void setNetworkErrorListener(OnNetworkErrorListener networkErrorListener) {
        this.networkErrorListener = networkErrorListener;
    }

    public void setLoadingStatusListener(OnLoadingStatusListener listener) {
        this.loadingStatusListener = listener;
    }

    public void setLoadingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack listener) {
        this.loadingStatusListenerNoTrack = listener;
    }

    public void setADCountListener(OnADCountListener adPlayListener) {
        this.adCountListener = adPlayListener;
    }

    public void setNetworkSpeedListener(OnNetworkSpeedListener networkSpeedListener){
        this.networkSpeedListener = networkSpeedListener;
    }

    public void setNetworkSpeedPerMinuteListener(OnNetworkSpeedPerMinute networkSpeedPerMinuteListener){
        this.networkSpeedPerMinuteListener = networkSpeedPerMinuteListener;
    }

    public void setIsInitialListener(OnIsInitialListener listener) {
        this.isInitialListener = listener;
    }

    public void setRealVideoStartListener(OnRealVideoStartListener realVideoStartListener) {
        this.realVideoStartListener = realVideoStartListener;
    }

    public void setSliceUpdateListener(OnSliceUpdateListener listener) {
        this.sliceUpdateListener = listener;
    }

    public void setVideoIndexUpdateListener(OnVideoIndexUpdateListener listener) {
        this.videoIndexUpdateListener = listener;
    }

    public void setVideoCurrentIndexUpdateListener(OnVideoCurrentIndexUpdateListener listener) {
        this.videoCurrentIndexUpdateListener = listener;
    }

    public void setVideoRealIpUpdateListener(OnVideoRealIpUpdateListener listener) {
        this.videoRealIpListener = listener;
    }

    public void setInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setCdnSwitchListener(OnCdnSwitchListener cdnSwitchListener) {
        this.cdnSwitchListener = cdnSwitchListener;
    }

    public void setConnectDelayListener(OnConnectDelayListener connectDelayListener) {
        this.connectDelayListener = connectDelayListener;
    }

    public void setHttp302DelayListener(OnHttp302DelayListener http302DelayListener) {
        this.http302DelayListener = http302DelayListener;
    }

    public void setQualityChangeListener(OnQualityChangeListener qualityChangeListener) {
        this.qualityChangeListener = qualityChangeListener;
    }

    public void setDropVideoFramesListener(OnDropVideoFramesListener dropVideoFramesListener){
        this.dropVideoFramesListener = dropVideoFramesListener;
    }

    public void setCpuUsageListener(OnCpuUsageListener cpuUsageListener) {
        this.cpuUsageListener = cpuUsageListener;
    }

    public void setVideoOrientation(int direction) {
        // Ignored when there is no player; errors are only logged.
        try {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setVideoOrientation(direction);
        } catch (Exception e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * With a player, it reports whether the proxy uses the U media player; without one, whether
     * the uplayer is supported at all.
     */
    public boolean isUplayerActive() {
        if (mediaPlayer != null) {
            return mediaPlayer.isUsingUMediaplayer();
        }
        else
            return MediaPlayerProxy.isUplayerSupported();
    }

    public void setMidADUrl(String url){
        // Has no effect before a player exists; preparePlayer calls it once the new player is in
        // place.
        try {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setMidADDataSource(url);
        } catch (Exception e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }
    }

    public void prepareMidAD(){
        // Has no effect before a player exists; errors are only logged.
        try {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.prepareMidAD();
        } catch (Exception e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Only the latest switch request waits in the queue; earlier ones still pending are removed.
     */
    public void switchDataSource(final String url) {
        if(handler == null) {
            return;
        }
        {
            handler.removeMessages(MSG_SWITCH_DATA_SOURCE);
            handler.sendMessage(handler.obtainMessage(MSG_SWITCH_DATA_SOURCE, url));
        }

    }
    /**
     * Re-evaluates hardware decoding before switching; ignored when there is no player.
     */
    private void internalSwitchDataSource(final String url){


        try {
            if (mediaPlayer == null) {
                return;
            }
            applyHardwareDecode();
            mediaPlayer.switchDataSource(url);
        } catch (Exception e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * 判断内部状态能否播放
     * @return
     */
    public boolean isPlayable() {
        // PLAY, PAUSE, PREPARED and SEEK_TO count as playable, and only while a player exists.
        return (  mediaPlayer != null
                && currentState != STATE.PREPARE
                && currentState != STATE.IDLE
                && currentState != STATE.STOP);
    }

    public double getAvgVideoBitrate() {
        if(mediaPlayer != null) {
            return mediaPlayer.getAvgVideoBitrate();
        }
        return 0;
    }
    public double getVideoFrameRate() {
        if(mediaPlayer != null) {
            return mediaPlayer.getVideoFrameRate();
        }
        return 0;
    }

    /**
     * Posted as a runnable, so it runs on the player thread in order with queued messages; only
     * IllegalStateException is caught.
     */
    public void switchPlayerMode(final int mixMode, final int screenZOrder) {
        if (handler != null) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mediaPlayer != null) {
                                    mediaPlayer.switchPlayerMode(mixMode, screenZOrder);
                                }
                            } catch (IllegalStateException e) {
                                Logger.d(TAG, Log.getStackTraceString(e));
                            }
                        }
                    }
            );
        }
    }

    /**
     * Runs on the player thread after earlier queued work; it has no effect without a player and
     * is not stored for later players.
     */
    public void setPlaySpeed(final double speed) {
        if (handler != null) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mediaPlayer != null) {
                                    mediaPlayer.setPlaySpeed(speed);
                                }
                            } catch (IllegalStateException e) {
                                Logger.d(TAG, Log.getStackTraceString(e));
                            }

                        }
                    }
            );
        }
    }

    /**
     * Stored first so preparePlayer applies it to a later player; the live player is updated on
     * the player thread.
     */
    public void setVoiceLevel(final int level){
        voiceLevel = level;
        if (handler != null) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mediaPlayer != null) {
                                    mediaPlayer.enableVoice(level);
                                }
                            } catch (IllegalStateException e) {
                                Logger.e(TAG, Log.getStackTraceString(e));
                            }

                        }
                    }
            );
        }
    }

    public int getVoiceLevel(){
        return voiceLevel;
    }

    /**
     * Saved for the next prepare, and applied to the player at once, on the caller's thread, only
     * while isPlayable holds.
     */
    public void setVideoRendCut(int cutMode, float cutStart, float cutEnd){
        if(rendCutParams != null){
            rendCutParams.cutMode = cutMode;
            rendCutParams.cutStart = cutStart;
            rendCutParams.cutEnd = cutEnd;
        }
        if(isPlayable()){
            mediaPlayer.setVideoRendCutMode(cutMode, cutStart, cutEnd);
        }
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    /**
     * Hardware decoding follows the config's auto-play flag and needs videoInfo; playerConfig must
     * be set whenever videoInfo is, or this throws.
     */
    private boolean isHardwareDecodeEnabled() {
        if (videoInfo == null) {
            return false;
        }
        if (playerConfig.isAutoPlay()) {
            return true;
        }
        return false;
    }

    /**
     * Stores the choice, passes it to the player if one exists, and writes it into videoInfo
     * through setForceHd.
     */
    private void applyHardwareDecode() {
        this.usingHardwareDecode = isHardwareDecodeEnabled();
        if (mediaPlayer != null) {
            mediaPlayer.setHardwareDecode(usingHardwareDecode);
        }
        if (null != videoInfo) {
            videoInfo.setForceHd(usingHardwareDecode);
        }
    }


    public void playPostAD(){
        if(mediaPlayer != null){
            mediaPlayer.playPostAD();
        }
    }

    public void setLiveBufferProperty(String buffertimebeforeplay , String buffertimeplaying){
        liveBufferBeforePlay = buffertimebeforeplay;
        liveBufferPlaying = buffertimeplaying;
    }

    public void setLoopPlay(boolean playMode){
        this.loopPlay = playMode;
    }

    // 指定播放模式
    public void applyPlayMode(int playMode){

            // 1 sets the media player flag, 3 turns on looping, and 2 does both; other values
            // change nothing. Both settings take effect at the next preparePlayer, and the flag
            // only for a player created then.
            if(playMode == 1){
                setMediaPlayerFlag(true);
            }else if(playMode == 3){
                setLoopPlay(true);
            }else if(playMode == 2){
                setMediaPlayerFlag(true);
                setLoopPlay(true);
            }


    }

    // Members the player facade (BasePlayerImpl) calls.
    private int maxRetry;
    private int playerDurationMs;
    private int infoDurationMs;
    private String playUrl;

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    /** The player's and the video info's durations, as the facade knows them. */
    public void setDurationInfo(int playerDuration, int infoDuration) {
        this.playerDurationMs = playerDuration;
        this.infoDurationMs = infoDuration;
    }

    /** Whether a player has been created for the current video. */
    public boolean isInitialized() {
        return mediaPlayer != null;
    }

    /** The address last handed to the player. */
    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * Applies to the current player only; the header is not stored for a player created later.
     */
    public void addHeader(String header) {
        if (mediaPlayer != null) {
            mediaPlayer.addHeader(header);
        }
    }
}
