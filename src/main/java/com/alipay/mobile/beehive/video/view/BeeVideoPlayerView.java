/*
 * Hosts a player's render view and a layer of UI plugins in one FrameLayout, and wires both to a
 * player controller chosen by the type given at construction. Public calls such as play, pause,
 * seek and stop go to that controller, and its callbacks come back through the inner
 * PlayerStateListener, which updates the plugins, the statistics report and the
 * BeeVideoPlayerListener, moving listener calls onto the main thread. Touch gestures, network
 * changes and audio focus changes also feed back into play and pause. setPlayerConfig is expected
 * after construction and before playback: it inflates the plugins, picks the touch handler, tells
 * the controller it is initialised and registers the network listener. Once the content-security
 * rejection event sets playRejected, most playback calls return early.
 */
package com.alipay.mobile.beehive.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.VideoPlayParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightVideoPlayView;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;
import com.alipay.mobile.beehive.utils.BeeSystemUtils;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.NetworkUtil;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.BasePlayerProxy;
import com.alipay.mobile.beehive.video.base.GestureHandle;
import com.alipay.mobile.beehive.video.base.SightVideoPlayController;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.YoukuVideoPlayController;
import com.alipay.mobile.beehive.video.base.definition.Definition;
import com.alipay.mobile.beehive.video.base.definition.DefinitionInfo;
import com.alipay.mobile.beehive.video.base.view.YoukuVideoPlayView;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.listeners.IStateInfoListener;
import com.alipay.mobile.beehive.video.plugin.PluginManager;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.ErrorHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.MobileNetPromptPlugin;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.statistics.VideoStatistics;
import com.alipay.mobile.beehive.video.utils.AudioStateRecordManager;
import com.alipay.mobile.beehive.video.utils.BundleUtil;
import com.alipay.mobile.beehive.video.utils.DrawingCacheUtils;
import com.alipay.mobile.beevideo.R;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Video Player View, It maintains some controls generally used in a player,
 * Such as progressbar, buffer prompt, close/replay, mute, etc,.
 *
 */
public class BeeVideoPlayerView extends FrameLayout implements IEventSubscriber{

    /**
     * The instance hashCode is part of the tag so log lines from several players on one screen can
     * be told apart.
     */
    private final String logTag = "BeeVideoPlayerView[" + hashCode() + "]";

    // CONSTANTS
    public static final String ACTION_CENTER_PLAY = "action_center_play";

    public static final String ACTION_ERROR_REPLAY = "action_error_replay";

    public static final String ACTION_TOOLBAR_PLAY = "action_toolbar_play";

    public static final String ACTION_MOBILENET_PLAY = "action_mobilenet_play";

    public static final String ACTION_TOOLBAR_MUTE = "action_toolbar_mute";

    /**
     * switchFullScreen passes this to playerToolbarAction each time the fullscreen flag actually
     * flips.
     */
    public static final String ACTION_TOOLBAR_FULLSCREEN = "action_toolbar_fullscreen";

    /**
     * Pause Action type, Corresponding to each scene
     */
    public enum PauseAction {

        /**
         * Default
         */
        ACTION_DEFAULT,

        /**
         * User Pause
         */
        ACTION_USER,

        /**
         * Seeking
         */
        ACTION_SEEK,

        /**
         * pause due to Mobile data flow checking
         */
        ACTION_NETWORK,

        /**
         * Pause Ui
         */
        ACTION_UI_PAUSED,

        /**
         * Pause since we lose the audio Focus
         */
        ACTION_LOSE_AUDIO_FOCUS
    }

    // MEMBER VARIABLES
    private Context context;

    // WIDGETS
    private FrameLayout videoContainer;
    /**
     * Plugin overlays are inflated into this container by pluginManager in applyConfig;
     * takeSnapshot draws its drawing cache over the video frame.
     */
    private FrameLayout pluginsContainer;
    /**
     * Created once in initViews; getAndRemoveVideoView and addVideoViewBack detach and reattach it
     * without recreating it.
     */
    private View videoView;

    // SERVICES
    public BasePlayerProxy mVideoController;
    /**
     * Installed as the controller's touch listener everywhere except NBVideoPlayerComponent
     * businesses outside fullscreen, where touchListener is used instead.
     */
    public GestureHandle mGestureHandler;
    /**
     * Stays null unless the context is an Activity, so every use below is null-checked and volume,
     * brightness and audio focus handling are skipped otherwise.
     */
    private BeeSystemUtils audioFocusUtils;
    /**
     * Last reported visibility of each auto-hiding control, keyed by control type;
     * setControlsVisChanged writes it and isAnyControlShowing reads it to decide whether a tap
     * shows or hides everything.
     */
    private Map<String, Boolean> controlsVisibility = new HashMap<>();
    
    /**
     * Lighter touch handling used instead of mGestureHandler for NBVideoPlayerComponent
     * businesses; built in initViews and chosen in applyConfig and switchFullScreen.
     */
    private View.OnTouchListener touchListener;

    // CORE ATTRIBUTES
    private int playerType;
    
    /**
     * Filled by onGetDefinitionInfoSuccess; switchQuality does nothing while it is null.
     */
    private DefinitionInfo definitionInfo;

    /**
     * Reason for the most recent pause. Audio focus regain resumes only after
     * ACTION_LOSE_AUDIO_FOCUS, and a switch back to wifi resumes only after ACTION_NETWORK or
     * ACTION_DEFAULT, so a user pause is never undone by those events.
     */
    private PauseAction pauseAction = PauseAction.ACTION_DEFAULT;

    private PluginManager pluginManager = new PluginManager(this);

    /**
     * Per-instance bus shared with the controller through setEventBus2; it carries
     * switch_definition, screen_mode_changed, player_stopped and the buffering start and end
     * events.
     */
    private BeeEventBus eventBus = new BeeEventBus();

    /**
     * Replaced by a clone of the caller's UIConfig in setPlayerConfig; many methods dereference
     * it, so it must not be set to null.
     */
    private UIConfig uiConfig = new UIConfig();
    /**
     * switchFullScreen flips this; gestures other than a tap, the top toolbar and the consumed
     * return of touchListener all depend on it.
     */
    public boolean mIsFullScreen;
    public int mScreenDirection = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Stays true until the first file-size callback runs the mobile network check; while true,
     * network change callbacks are ignored and audio focus regain does not resume play. realStop
     * sets it back to true so every new session checks again.
     */
    private boolean isFirstNetworkCheck = true;

    // STATUS CACHE
    private VideoConfig videoConfig = new VideoConfig();
    /**
     * Total length in milliseconds, filled by onPrepared only while it is not yet positive; 0
     * before that, which also makes the seek step 0.
     */
    private long duration;
    /**
     * Grows by 500 on each progress update and is cleared by realStop and handleError.
     */
    private long playDuration = 0L;
    /**
     * Last position reported by onProgressUpdate; replay resumes from here when it is positive.
     */
    private long currentPosition = 0L;
    /**
     * Set only by the rejection event in onEvent and never cleared in this class, so play, pause,
     * seek, mute and similar calls stay blocked for this view's lifetime.
     */
    private boolean playRejected = false;

    /**
     * With fullscreen on, a live stream keeps the top toolbar shown while buffering starts and
     * ends.
     */
    private boolean isLive = false;
    /**
     * While true, touchListener ignores touches; set by enterSimpleMode and cleared by
     * exitSimpleMode.
     */
    private boolean isSimpleMode = false;

    // media report
    private VideoReportEvent reportEvent = new VideoReportEvent();
    /**
     * Gate for reportEvent so one play is reported at most once; setPlayerConfig and a looping
     * completion clear it.
     */
    public boolean mHasReported = false;

    // LISTENERS
    private BeeVideoPlayerListener playerListener;

    /**
     * Bound to the main looper so runOnUIThread can post listener calls from controller callback
     * threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Updated by onVideoFileSizeChanged and also handed to the network prompt for its flow-rate
     * text.
     */
    private long videoFileSize = 0L;
    /**
     * Object created by reflection in initContentSecurity; cleared on stop and error so the next
     * play creates a new one.
     */
    private Object contentSecCenter;
    /**
     * When true, switches between wifi and mobile networks show no hint and do not pause or
     * resume; onStopped clears it.
     */
    public boolean mAllowPlayIn4G = false;
    /**
     * Set by onRealVideoStart and cleared on stop and error; buffering stall statistics and
     * buffering events are only produced while it is true.
     */
    private boolean hasVideoStarted = false;

    /**
     * True between onSeekStart and onSeekComplete; buffering during a seek is still timed but its
     * start and end events are not posted.
     */
    private boolean	isSeeking = false;
    /**
     * Wall-clock time of the last buffering start, used by onBufferingComplete to measure the
     * stall.
     */
    private long bufferingStartTime = 0L;

    /**
     * Constructor
     *
     * @param context
     */
    public BeeVideoPlayerView(Context context) {
        super(context);
        // With no type given, type 0 builds a URL-mode SightVideoPlayView.
        initViews(context, 0);
    }


    /**
     * Constructor
     *
     * @param context
     * @param type
     */
    public BeeVideoPlayerView(Context context, int type) {
        super(context);
        // The type must be 0, 1 or 3; initViews leaves mVideoController null for any other value
        // and the setReportEvent2 call on it then throws NullPointerException.
        initViews(context, type);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public BeeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, 0);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public BeeVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, 0);
    }

    /**
     * @see com.alipay.mobile.beehive.eventbus.IEventSubscriber#onEvent(String, Object)
     */
    @Override
    public void onEvent(String event, Object param) {
        // The view registers with the BACKGROUND thread mode, so this runs on a background thread
        // rather than the main thread.
        LogUtils.error(logTag, "onEvent, key=" + event);
        if(TextUtils.isEmpty(event)){
            return;
        }

        // The rejection event is the only one registered. handleError reports it with code 0 and
        // minor code -10000 parsed from the message, shows the given error text without retry or
        // centre text, and stops playback before the flag is set.
        if("beebus://consec/player_play_rejected".equals(event)){
            LogUtils.debug(logTag, "onEvent, TYPE_PLAYER_PLAY_REJECTED received");
            handleError(0, "-10000", null, false, "该视频不符合互联网安全规范，暂不支持播放", false, false);
            playRejected = true;
        }
    }

    // INIT
    private void initViews(Context context, int videoType) {
        LogUtils.debug(logTag, "initViews, type=" + videoType);

        this.context = context;
        this.playerType = videoType;

        // The plugin manager receives the current report event object here, once, at construction.
        pluginManager.setReportEvent(reportEvent);
        // Inflating with this as root attaches the layout's children directly to this FrameLayout,
        // so both containers can be found right after.
        LayoutInflater.from(context).inflate(R.layout.layout_bee_video_player_view, this);
        pluginsContainer = (FrameLayout) findViewById(R.id.fl_play_plugins_container);
        videoContainer = (FrameLayout) findViewById(R.id.fl_play_view_container);

        // 0: url, 1: lazy, 3: youku
        if(videoType == 0 ||
                videoType == 1){

            // Types 0 and 1 differ only in the VideoPlayParams mode handed to SightVideoPlayView.
            if(videoType == 0){
                LogUtils.debug(logTag, "initViews, Set TYPE_URL");
                VideoPlayParams videoPlayParams = new VideoPlayParams();
                videoPlayParams.mType = VideoPlayParams.TYPE_URL;
                videoView = new SightVideoPlayView(context, videoPlayParams);
            }else{
                LogUtils.debug(logTag, "initViews, Set TYPE_LAZY");
                VideoPlayParams videoPlayParams = new VideoPlayParams();
                videoPlayParams.mType = VideoPlayParams.TYPE_LAZY;
                videoView = new SightVideoPlayView(context, videoPlayParams);
            }

            ViewGroup.LayoutParams videoParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoContainer.addView(videoView, videoParams);
            // The cast holds because videoView was just created as a SightVideoPlayView in one of
            // the two branches above.
            mVideoController = new SightVideoPlayController((SightVideoPlayView)videoView);

            // Names the playback core in the statistics report so events from the two controller
            // kinds can be separated.
            reportEvent.playerCore = "alipay";

        }else if(videoType == 3){
            videoView = new YoukuVideoPlayView(context);
            ViewGroup.LayoutParams videoParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoContainer.addView(videoView, videoParams);
            mVideoController = new YoukuVideoPlayController((YoukuVideoPlayView)videoView);

            reportEvent.playerCore = "youku";
        }

        // Runs after either branch, so the controller receives the report event, the state
        // listener and the event bus whichever core was built.
        mVideoController.setReportEvent2(reportEvent);

        // listener for Controller
        mVideoController.setStateInfoListener(new PlayerStateListener());
        mVideoController.setEventBus2(eventBus);
        // State changes reach the external listener on the UI thread; the listener is checked
        // again inside the Runnable because it may be cleared between posting and running.
        mVideoController.setStateChangedListener(new BasePlayerProxy.IStateChangedListener() {
            @Override
            public void onStateChanged(int state, int value) {
                if(playerListener != null){
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(playerListener != null){
                                playerListener.playerStateChanged(state, value);
                            }
                        }
                    });
                }
            }
        });

        // LISTENERS
        mGestureHandler = new GestureHandle(new IPlayerPlugin.IGestureListener() {
            // seekStart and seekTarget are shared by the gesture callbacks: onGestureDirection
            // sets both, onGestureProgress moves the target, and onGestureBegin seeks only if the
            // target moved.
            long seekStart = 0;
            long seekTarget = 0;

            @Override
            public void onGestureTap(final Point point) {
                LogUtils.info(logTag, "onClicked, point=" + point);
                // Taps are ignored while the controller reports an error or buffering, so controls
                // do not flash over the error or buffering hint.
                if(mVideoController.isError() || mVideoController.isBuffering()) {
                    LogUtils.debug(logTag, "onClicked, isInError or Buffering, return");
                    return;
                }

                // Toggles the controls: if any auto-hiding control is showing they are all hidden,
                // otherwise they are shown; animation is used only while playing.
                showOrHideAll("Gesture-onClicked", !isAnyControlShowing(), isPlaying(), true);

                // 底部Toolbar
                if (uiConfig != null && uiConfig.alwaysShowBottomBar) {
                    showOrHideView("std_tool_bar", true, false, false);
                }

                if(playerListener != null){
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // calculateSize maps view coordinates into the player's coordinate
                            // space, so the listener gets both the raw and the mapped point.
                            Point scaledPoint = mVideoController.calculateSize(point.x, point.y);
                            if(playerListener != null){
                                playerListener.onViewClicked(point, scaledPoint);
                            }
                        }
                    });
                }

                // Keeps the system bars hidden in fullscreen after the controls toggle.
                if(mIsFullScreen && context != null && context instanceof Activity){
                    BeeSystemUtils.hideSystemUI((Activity)context);
                }
            }

            @Override
            public void onGestureDirection(int type) {
                LogUtils.debug(logTag, "onScrollStart, type=" + type);

                // Drag gestures need needGestureOper and fullscreen; horizontal drags (type 1)
                // also need needProgressGesture, and onGestureProgress repeats the same three
                // checks.
                if(uiConfig != null && !uiConfig.needGestureOper){
                    return;
                }

                if(!mIsFullScreen){
                    return;
                }

                // type 1: horizontal
                if(type == 1 &&
                        uiConfig != null && !uiConfig.needProgressGesture){
                    return;
                }

                // The drag starts from the value getDuration2 returns, and seekTarget starts equal
                // to it so a drag without movement triggers no seek.
                seekStart = mVideoController.getDuration2();
                seekTarget = seekStart;
                // Hides the regular controls and the buffering hint so only the centre gesture
                // prompt is visible during the drag.
                showOrHideAll("Gesture-onScrollStart", false, false, false);
                showOrHideView("buffering_hint", false, false, false);
                showOrHideView("center_gesture_prompt", true, false, false);

                if(mIsFullScreen && context != null && context instanceof Activity){
                    BeeSystemUtils.hideSystemUI((Activity)context);
                }
            }

            @Override
            public void onGestureBegin() {
                LogUtils.debug(logTag, "onScrollEnd");
                if(uiConfig != null && !uiConfig.needGestureOper){
                    return;
                }

                if(!mIsFullScreen){
                    return;
                }

                // 快进到指定位置
                showOrHideView("center_gesture_prompt", false, false, false);
                // Skips the seek when the drag left the target unchanged, for example a purely
                // vertical volume drag.
                if(seekTarget != seekStart){
                    LogUtils.debug(logTag, "onScrollEnd, Call seek to position = " + seekTarget);

                    if(playerListener != null) {
                        // The listener sees the new target before the seek is issued, together
                        // with the report's accumulated play time and the total duration.
                        playerListener.onProgressUpdate(seekTarget, reportEvent.playDuration, duration);
                    }

                    mVideoController.notifySeekStart(seekTarget);

                    // 优酷拖动到尾部附近时不调用播放
                    if(!(mVideoController instanceof YoukuVideoPlayController)
                            || duration - seekTarget >= 800){
                        // For the Youku controller play is skipped when the target is under 800 ms
                        // from the end; with duration 60000 a target of 59500 leaves 500, so no
                        // play, while 59000 leaves 1000 and plays.
                        play();
                    }
                }
            }

            @Override
            public void onGestureProgress(int type, int direction, Point startPoint, Point point,
                                          float distanceX, float distanceY) {
                if(uiConfig != null && !uiConfig.needGestureOper){
                    return;
                }

                if(!mIsFullScreen){
                    return;
                }

                if(type == 1 &&
                        uiConfig != null && !uiConfig.needProgressGesture){
                    return;
                }

                // 拖动到新位置
                if(type == 1){
                    LogUtils.debug(logTag, "onScroll, type=HORIZONTAL, direction="+ direction + ", distanceX=" + distanceX);

                    // Each scroll event moves the target by 1/200 of the duration whatever the
                    // drag distance; only the sign of distanceX matters. With duration 120000 the
                    // step is 600 ms, and the result is clamped to 0..duration.
                    long step = (long)(duration / 200.0f);
                    if(distanceX > 0){
                        seekTarget += step;
                        if(seekTarget > duration){
                            seekTarget = duration;
                        }
                    }else if(distanceX < 0){
                        seekTarget -= step;
                        if(seekTarget < 0){
                            seekTarget = 0;
                        }
                    }

                    // The centre prompt and both progress bars are fed the target during the drag
                    // so the UI follows the finger before the seek is committed on release.
                    BaseUIPlugin gesturePrompt = pluginManager.getPlugin("center_gesture_prompt");
                    if(gesturePrompt != null){
                        gesturePrompt.updateProgress(seekTarget, duration, 2);
                    }
                    BaseUIPlugin sb = pluginManager.getPlugin("std_tool_bar");
                    if(sb != null){
                        sb.updateProgress(seekTarget, duration, -1);
                    }
                    BaseUIPlugin dg = pluginManager.getPlugin("slice_progress_bar");
                    if(dg != null){
                        dg.updateProgress(seekTarget, duration, -1);
                    }
                }else if(type == -1){

                    LogUtils.debug(logTag, "onScroll, type=VERTICAL, direction=" + direction);

                    // change volume or brightness
                    int vw = mVideoController.getVideoSize().x;
                    if(startPoint.x <= vw / 2){
                        // change volume
                        if(audioFocusUtils != null){
                            // The drag distance is negated before changeVolume, and the returned
                            // percentage is shown in the centre prompt out of 100 with mode 0.
                            int percent = audioFocusUtils.changeVolume((int)-distanceY);
                            BaseUIPlugin gesturePrompt = pluginManager.getPlugin("center_gesture_prompt");
                            if(gesturePrompt != null){
                                gesturePrompt.updateProgress(percent, 100, 0);
                            }
                       }
                    }else{
                        // change brightness
                        if(audioFocusUtils != null){
                            // Same as the volume path but for brightness, shown with prompt mode
                            // 1.
                            int percent = audioFocusUtils.changeBrightness((int)-distanceY);
                            BaseUIPlugin gesturePrompt = pluginManager.getPlugin("center_gesture_prompt");
                            if(gesturePrompt != null){
                                gesturePrompt.updateProgress(percent, 100, 1);
                            }
                        }

                    }
                }


            }
        });
        // The plugin manager receives the same gesture handler so plugins can route their own
        // touches through it.
        pluginManager.setGestureHandler(mGestureHandler);
        touchListener = new OnTouchListener() {
        	@Override
			public boolean onTouch(View v, final MotionEvent ev) {
        		LogUtils.debug(logTag, "onTouch");
                if(mVideoController.isError() || mVideoController.isBuffering() || isSimpleMode) {
                    LogUtils.debug(logTag, "onTouch, isInError or Buffering, return");
                    // Returning mIsFullScreen means the touch is consumed only in fullscreen, also
                    // when it is ignored here.
                    return mIsFullScreen;
                }

                // Only ACTION_DOWN toggles the controls; later events of the same touch still
                // reach the listener below.
                if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
                    showOrHideAll("Gesture-onTouch", !isAnyControlShowing(), isPlaying(), true);
                    
                    // 底部Toolbar
                    if (uiConfig != null && uiConfig.alwaysShowBottomBar) {
                        showOrHideView("std_tool_bar", true, false, false);
                    }
                }

                if (playerListener != null) {
                    runOnUIThread(new Runnable() {
                    	@Override
                    	public void run() {
                            // Unlike the gesture path, the raw touch point is passed as both the
                            // raw and the mapped point.
                            Point point = new Point((int)ev.getX(), (int)ev.getY());
                            if (playerListener != null) {
                            	playerListener.onViewClicked(point, point);
							}
						}
					});
                }
                
                return mIsFullScreen;
			}
		};
        
        /**
         * Only initialize the AudioFocusChangeListener when the context is a Activity
         */
        if(context instanceof Activity) {
            // Losing focus pauses with ACTION_LOSE_AUDIO_FOCUS and notifies the listener, both
            // only if playback was running.
            audioFocusUtils = new BeeSystemUtils((Activity)context, new BeeSystemUtils.OnAudioFocusChangedListener() {
                @Override
                public void onAudioFocusLoss() {
                    //Audio focus lost
                    if (isPlaying()) {
                        pause(PauseAction.ACTION_LOSE_AUDIO_FOCUS);
                        if (playerListener != null) {
                            playerListener.onLossAudioFocus();
                        }
                    }
                }

                @Override
                public void onAudioFocusGain() {
                    //Audio focus regain
                    if (isPaused() && pauseAction == PauseAction.ACTION_LOSE_AUDIO_FOCUS && !isFirstNetworkCheck) {
                        play();
                    }
                    if (playerListener != null) {
                        playerListener.onGainAudioFocus();
                    }
                }
            });
        }

        /**
         * register for EventBus
         */
        EventBusManager.getInstance().register(this,
                ThreadMode.BACKGROUND,
                "beebus://consec/player_play_rejected");

       LogUtils.debug(logTag, "initViews Finished");
    }

    /**
     * Config Beevideoplayer view
     * @param config
     * @param ui
     */
    public void setPlayerConfig(VideoConfig config, UIConfig ui){
        // Both configs are required; a null for either leaves the previous configuration and
        // plugins untouched.
        if(config == null || ui == null){
            LogUtils.warn(logTag,
                    "setPlayerConfig, videoConfig or uiConfig is null, just return!!");
            return;
        }

        // Equality of both configs with the stored ones skips plugin inflation and controller
        // notification, so repeating the same call is cheap.
        if(videoConfig != null && videoConfig.equals(config) &&
                uiConfig != null && uiConfig.equals(ui)){
            LogUtils.warn(logTag,
                    "setPlayerConfig, videoConfig and uiConfig not changed, just return!!");
            return;
        }

        LogUtils.warn(logTag,
                "setPlayerConfig, videoConfig=" + config + ", uiConfig=" + ui);

        try{
            // A clone is stored so later changes to the caller's object do not alter this player;
            // if cloning throws, the caller's object itself is kept.
            this.videoConfig = (VideoConfig)config.clone();
        }catch(Exception e){
            LogUtils.error(logTag,
                    "setVideoConfig, exception in VideoConfig clone, e=" +
                            e.getStackTrace());
            this.videoConfig = config;
        }

        try{
            this.uiConfig = (UIConfig)ui.clone();
        }catch(Exception e){
            LogUtils.error(logTag,
                    "setVideoConfig, exception in UIConfig clone, e=" +
                            e.getStackTrace());
            this.uiConfig = ui;
        }

        // extraInfo is read from the caller's config, but its results are written into the stored
        // uiConfig copy.
        if(config.extraInfo != null){
            try{
                JSONObject extraInfo = config.extraInfo;
                String bottomBarShowMode = JSONUtils.getString(extraInfo, "bottomBarShowMode", "");
                if(!TextUtils.isEmpty(bottomBarShowMode)){
                    // "showWhenTap" turns off showBottomBarWhenStarted and "alwaysShow" turns on
                    // alwaysShowBottomBar; any other value changes neither.
                    if("showWhenTap".equals(bottomBarShowMode)){
                        this.uiConfig.showBottomBarWhenStarted = false;
                    }else if("alwaysShow".equals(bottomBarShowMode)){
                        this.uiConfig.alwaysShowBottomBar = true;
                    }
                }

                // Overwritten on every call, with an empty string when the key is absent.
                this.uiConfig.seekbarForeColor = JSONUtils.getString(extraInfo, "seekBarForeColor", "");

                String festivalId = JSONUtils.getString(extraInfo, "festivalId", "");
                if(reportEvent != null){
                    reportEvent.festivalId = festivalId;
                }

                String sourceAppId = JSONUtils.getString(extraInfo, "sourceAppId", "");
                // An empty sourceAppId keeps the one set earlier, for example by setAppId.
                if(!TextUtils.isEmpty(sourceAppId)){
                    reportEvent.sourceAppId = sourceAppId;
                }

            }catch(Exception e){
                LogUtils.error(logTag,
                        "setPlayerConfig, parse extraInfo exception");
            }
        }

        reportEvent.businessId = config.businessId;
        reportEvent.videoVid = config.videoId;
        reportEvent.productType = config.playMode;
        // A new configuration starts a new reportable play, so the one-report gate is cleared.
        mHasReported = false;
        if(!TextUtils.isEmpty(reportEvent.videoVid)){
            if(reportEvent.videoVid.startsWith("https")){
                reportEvent.protoFormat = "https";
                reportEvent.playWay = "net";
            }else if(reportEvent.videoVid.startsWith("http")){
                reportEvent.protoFormat = "http";
                reportEvent.playWay = "net";
            }else if(reportEvent.videoVid.startsWith("rtmp")){
                reportEvent.protoFormat = "rtmp";
                reportEvent.playWay = "net";
            }else if(reportEvent.videoVid.startsWith("/")){
                reportEvent.protoFormat = "file";
                reportEvent.playWay = "local";
            }else{
                reportEvent.protoFormat = "id";
                reportEvent.playWay = "net";
            }
        }

        // applyConfig runs before notifyInited, so the controller receives a config whose appId
        // and appVersion are already filled.
        applyConfig(this.uiConfig, this.videoConfig);

        mVideoController.notifyInited(this.videoConfig);
        // Removing first keeps a single registration when setPlayerConfig runs again with a
        // changed config.
        NetworkUtil.getInstance().removeNetworkListener(networkListener);
        NetworkUtil.getInstance().addNetworkListener(networkListener);
    }

    public void setAppId(String appId, String appVersion){
        LogUtils.debug(logTag, "setAppIdAndVersion, appId=" + appId);
        mVideoController.setAppId(appId, appVersion);
        // The report is labelled with this app id too; realStop and handleError carry it over to
        // the next report through the controller.
        reportEvent.sourceAppId = appId;
    }
    
    private void applyConfig(UIConfig uiConfig, VideoConfig config){
        // appId and appVersion come from the controller, so setAppId must precede setPlayerConfig
        // for them to reach the plugins and the content-security parameters.
        config.appId = mVideoController.getAppId();
        config.appVersion = mVideoController.getAppTag();

        pluginManager.inflatePlugins(context, uiConfig, config, pluginsContainer);

        // A businessId starting with "NBVideoPlayerComponent" gets the simple touch listener,
        // everything else gets the gesture handler; switchFullScreen applies the same choice again
        // on each mode change.
        if(!TextUtils.isEmpty(config.businessId) && 
        		config.businessId.startsWith("NBVideoPlayerComponent")){
        	mVideoController.setTouchListener(touchListener);
        }else {
        	mVideoController.setTouchListener(mGestureHandler);
		}
    }

    /**
     *
     * @param url
     */
    public void updateQualityList(String url){
        LogUtils.debug(logTag, "updateQualityList, urlJson=" + url);
        // The string goes to the controller as its data source; after rejection it is dropped.
        if(!playRejected && mVideoController != null) {
            mVideoController.setDataSource(url);
        }
    }

    /**
     * Call this method to play the video
     */
    public void play(){
        LogUtils.debug(logTag, "play");
        // Time 0 makes play(long) call notifyPlaying, resuming without a target position.
        play(0);
    }

    /**
     * 
     */
    public void replay(){
        LogUtils.debug(logTag, "replay, mCurrentPosition=" + currentPosition);
        // Restarts from the last reported progress position when one exists, otherwise from the
        // current controller state.
        if(currentPosition > 0){
            play(currentPosition);
        }else{
            play(0);
        }
    }

    /**
     * 播放到指定毫秒，并进入播放状态
     *
     * @param time
     * 毫秒数
     */
    public void play(long time){
        LogUtils.debug(logTag, "play, time=" + time + ", mPlayRejected=" + playRejected);
        // After a rejection, play does nothing, including the content-security setup.
        if(playRejected){
            return;
        }

        // 检查是否正在提示联网
        BaseUIPlugin mobileNetPrompt = pluginManager.getPlugin("network_prompt");
        // While the mobile-network prompt is visible, play refuses, so the prompt must be
        // dismissed (or hidden by a wifi switch) before playback can start.
        if(mobileNetPrompt != null && mobileNetPrompt.isShowing()){
            LogUtils.error(logTag, "play when network hint is showing");
            return;
        }

        // A positive time goes to notifyPlayingState as an int of milliseconds; 90000 starts at
        // 1:30, and values past Integer.MAX_VALUE would wrap.
        if(time <= 0){
            mVideoController.notifyPlaying();
        }else{
            int progress = (int) time;
            mVideoController.notifyPlayingState(progress);
        }

        if (uiConfig.needPlayHistory) {
            AudioStateRecordManager.getInstance().markRecord(videoConfig.videoId);
        }
        // Creates the content-security object once per session and posts player_playing on every
        // call.
        initContentSecurity();
    }

    public void pause(){
        LogUtils.debug(logTag, "pause, mPlayRejected=" + playRejected);
        if(playRejected){
            return;
        }
        // Records ACTION_USER so network and audio focus events will not resume this pause.
        pause(PauseAction.ACTION_USER);
    }
    
    public void stop(){
        LogUtils.debug(logTag, "stop, this=" + this);
        // exitWay is set before realStop because realStop reports the event object and then
        // replaces it.
        reportEvent.exitWay = "userexit";
        realStop(true);
        LogUtils.debug(logTag, "stop finished, this=" + this);

    }

    public void realStop(boolean notify){
        LogUtils.error(logTag, "realStop, notify=" + notify);
        // The next session will run the first mobile-network check again.
        isFirstNetworkCheck = true;
        mVideoController.notifyStopped(notify);

        // The finished play is reported, at most once, and a fresh event takes its place with the
        // app id kept; mHasReported stays set, so later reportEvent calls are skipped until
        // setPlayerConfig or a looping completion clears it.
        reportEvent(reportEvent);
        reportEvent = new VideoReportEvent();
        if(mVideoController != null){
            reportEvent.sourceAppId = mVideoController.getAppId();
        }
        playDuration = 0;
        LogUtils.error(logTag, "realStop, finished");
    }

    /**
     * Release video resources, Stop the video and release video.
     */
    public void release(){
        LogUtils.error(logTag, "releaseSurface, this=" + this);

        // Unregisters from the global bus first so no rejection event is handled during teardown;
        // the plugin and network-listener cleanup is done in onReleased.
        EventBusManager.getInstance().unregister(this);

        mVideoController.notifyReleased();
        LogUtils.error(logTag, "releaseSurface finished, this=" + this);
    }
    
    public void mute(boolean on){
        LogUtils.debug(logTag, "mute, mute=" + on + ", mPlayRejected=" + playRejected);
        if(playRejected){
            return;
        }
        mVideoController.setMuted(on);

        // 以Toolbar的Mute按钮为准
        IPlayerPlugin sb = pluginManager.getPlugin("std_tool_bar");
        if(sb != null){
            sb.setMute(on);
        }
    }

    public void seek(long time){
        LogUtils.debug(logTag, "seek, time=" + time + ", mPlayRejected=" + playRejected);
        if(playRejected){
            return;
        }
        // Negative times are clamped to 0; there is no upper clamp here.
        long seekTime = time;
        if(seekTime < 0){
            seekTime = 0;
        }
        mVideoController.notifySeekStart(seekTime);
    }

    /**
     * 控件截图
     * @return
     */
    public Bitmap takeSnapshot(){
        Bitmap bmp = null;

        try {

            // The controls layer is captured with a background colour of 0, so the video frame
            // drawn first shows through the transparent areas.
            DrawingCacheUtils. setDrawingCacheEnabled(pluginsContainer, true);
            DrawingCacheUtils. setDrawingCacheBackgroundColor(pluginsContainer, 0);
            Bitmap controlsBMP = DrawingCacheUtils . getDrawingCache(pluginsContainer);
            Bitmap videoBMP = mVideoController.captureFrame();
            if(controlsBMP != null && videoBMP != null){
                // The output takes the controls layer's size and the video frame is scaled into
                // the same rect; null is returned when either capture is missing or anything
                // throws.
                bmp = Bitmap.createBitmap(controlsBMP.getWidth(), controlsBMP.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                Rect dest = new Rect();
                dest.top = 0;
                dest.left = 0;
                dest.right = controlsBMP.getWidth();
                dest.bottom = controlsBMP.getHeight();
                canvas.drawBitmap(videoBMP, null, dest, null);
                canvas.drawBitmap(controlsBMP, null, dest, null);
            }
            DrawingCacheUtils. destroyDrawingCache(pluginsContainer);
        } catch (Throwable e) {
            LogUtils.exception(logTag, e);
        }

        return bmp;
    }


    public void setPlayRate(float rate){
        LogUtils.debug(logTag, "setPlayRate, rate=" + rate + ", mPlayRejected=" + playRejected);
        if(playRejected){
            return;
        }
        mVideoController.setVolume(rate);
    }

    public void setVideoRotation(int rotate){
        if(playRejected){
            return;
        }
        mVideoController.setStartPosition(rotate);
    }

    /**
     * 设置输出Surface
     * @param surface
     */
    public void setOutputSurface(Surface surface){
        if(playRejected){
            return;
        }
        LogUtils.debug(logTag, "setOutputSurface, surface=" + surface);
       mVideoController.setSurface(surface);
    }
    
    /**
     * 获取VideoView并从布局中清除
     * @return
     */
    public View getAndRemoveVideoView(){
        if(videoView != null && videoContainer != null){
            // Clears every child of the video container, not only the render view; call
            // addVideoViewBack to restore it.
            videoContainer.removeAllViews();
            return videoView;
        }else{
            return null;
        }
    }

    /**
     * 添加VideoView到布局
     */
    public void addVideoViewBack(){
        if(videoView != null && videoContainer != null){
            ViewGroup.LayoutParams videoParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The view must have been removed from any other parent first, since ViewGroup.addView
            // throws IllegalStateException for a child that already has one.
            videoContainer.addView(videoView, videoParams);
        }
    }

    /**
     * 获取VideoView
     * @return
     */
    public View getVideoView(){
        return videoView;
    }

    /**
     * 切换视频清晰度
     * @param quality
     */
    public void switchQuality(String quality){
        LogUtils.debug(logTag, "switchQuality, quality=" + quality);
        if(playRejected){
            return;
        }

        if(definitionInfo != null){
            LogUtils.debug(logTag, "switchQuality, mDefinitionInfo=" + definitionInfo);
            // The quality key is looked up in the stored definition list; an unknown key sends
            // nothing.
            Definition  dt = definitionInfo.findDefinition(quality);
            LogUtils.debug(logTag, "switchQuality, definition=" + dt);
            if (dt != null) {
                LogUtils.debug(logTag, "switchQuality, definition=" + dt);

                // The switch is requested through the player's own event bus with the matching
                // Definition as the event data.
                PlayerEvent event = new PlayerEvent("beebus://ui/switch_definition");
                event.data = dt;
                eventBus.postEvent(event);
            }
        }
    }

    /**
     * 清晰度更新
     * @param definitionInfo
     */
    public void onGetDefinitionInfoSuccess(DefinitionInfo definitionInfo){
        LogUtils.debug(logTag, "onGetDefinitionInfoSuccess, updateQualityList, info=" + definitionInfo);
        // The value is stored even when null, which disables switchQuality, but the listener is
        // only told of non-null info.
        this.definitionInfo = definitionInfo;
        if(definitionInfo != null){
            if(playerListener != null){
            	LogUtils.debug(logTag, "onGetDefinitionInfoSuccess, updateQualityList, call listener");
                playerListener.onGetDefinitionInfo(definitionInfo);
            }
        }
    }
    
    public int getPlayerType() {
        return playerType;
    }
    
    public boolean isPlaying() {
        return mVideoController.isPlaying2();
    }
    
    public void loadVideoThumb(String thumb) {
        mVideoController.setCoverUrl(thumb);
    }

    public boolean isPaused(){
        return mVideoController.isPaused();
    }

    /**
     * Transfer the raw coordinate point value to current player's coordinate point
     * @param pointX
     * @param pointY
     * @return Returns the transferred point.
     */
    public Point getTouchPoint(int pointX, int pointY){
        return mVideoController.calculateSize(pointX, pointY);
    }

    /**
     * 获取当前位置
     * @return
     */
    public long getCurrentPosition(){
        return mVideoController.getDuration2();
    }

    /**
     * 获取总时长
     * @return
     */
    public long getDuration(){
        // Milliseconds as set by onPrepared; 0 before the first prepare.
        return duration;
    }

    public long getPlayDuration(){
        return playDuration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public BeeEventBus getEventBus() {
        return eventBus;
    }

    public long getVideoFileSize(){
        return videoFileSize;
    }

    // PUBLIC METHODS
    /**
     * Set VideoPlayerListener
     * @param listener
     */
    public void setBeeVideoPlayerListener(BeeVideoPlayerListener listener) {
        this.playerListener = listener;
        // The plugin manager gets the same listener so plugins can report their own actions to it.
        pluginManager.setBeeVideoPlayerListener(listener);
    }

    /**
     * Shows or hides the control with the given type.
     * @param contorlType      Control type. Used to decide which element to display or hide.
     * @param isShow           Whether to show the control.
     * @param animation        Whether to animate.
     * @param autoHide         Whether the control hides automatically.
     */
    public void showOrHideView(final String contorlType, final boolean isShow, final boolean animation, final boolean autoHide) {
    	pluginManager.showOrHideView(contorlType, isShow, animation, autoHide);
    }

    public void addViewWithTAG(String type, BaseUIPlugin view) {
    	pluginManager.addPlugin(type, view);
    }
    
    /**
     * Remove control element by controlType
     *
     * @param type
     */
    public void removeViewWithTAG(String type) {
    	pluginManager.removePlugin(type);
    }

    public void pause(PauseAction type) {
        LogUtils.debug(logTag, "pause, type=" + type);

        // The reason is stored before notifyPaused so callbacks raised during the pause see it;
        // unlike pause(), this overload is not blocked by playRejected.
        this.pauseAction = type;
        mVideoController.notifyPaused();
    }

    private void showNetworkHint(boolean show){
        // Showing the hint auto-hides the short hint with animation, keeps the prompt up, hides
        // the other controls and the buffering hint, and leaves the close button and, in
        // fullscreen, the top toolbar visible.
        if(show){
            showOrHideView("network_hint", true, true, true);
            showOrHideView("network_prompt", true, false, false);

            // Hide the other controls
            showOrHideAll("NetHint-showHint", false, false, false);
            showOrHideView("close_btn", true, false, false);

            // 隐藏buffering动画
            showOrHideView("buffering_hint", false, false, false);
            if(mIsFullScreen) {
            	showOrHideView("top_tool_bar", true, false, false);
            }
            
            /**
             * For the Start-Play scene (Only showed the first frame).
             * If there's not next tips can trigger the first frame hiding, just hide it here
             */
            if(playerListener != null){
            	// The first-frame callback is sent here because the hint may appear before any
            	// frame renders, and without it the caller's cover image would stay up.
            	playerListener.onFirstFrameRendered();
            }
        }else{
            showOrHideView("network_hint", false, false, false);
            showOrHideView("network_prompt", false, false, false);
            if(mIsFullScreen) {
            	showOrHideView("top_tool_bar", false, false, false);
            }
        }
    }

    public void setLive(boolean isLive){
        this.isLive = isLive;
    }
    
    private void handleError(final int code,
                             final String msg,
                             final Bundle ext,
                             boolean upsError,
                             String errText,
                             boolean showRetry,
                             boolean showCenterText){
        LogUtils.warn(logTag,
                "handleError, code=" + code +
                        ", msg=" + msg +
                        ", isUpsError=" + upsError);

        // UPS errors are reported with a major code of 0 while still recording the given code as
        // the minor code.
        reportEvent.status = "fail";
        reportEvent.statusCode = code;
        if(upsError){
            reportEvent.statusCode = 0;
        }
        int retCode = code;
        // The message is parsed as the minor code; a non-numeric message keeps the major code, so
        // code 5 with message "abc" gives minor 5 and message "-10000" gives -10000.
        try{
            retCode = Integer.parseInt(msg);
        }catch(Exception e){
            LogUtils.warn(logTag,
                    "handleError, exception in parseInt");
        }
        reportEvent.statusCodeMinor = retCode;
        // The failure is reported and the event replaced before realStop, so realStop's own report
        // is skipped by the gate and cannot overwrite the fail status.
        reportEvent(reportEvent);
        reportEvent = new VideoReportEvent();
        if(mVideoController != null){
            reportEvent.sourceAppId = mVideoController.getAppId();
        }
        playDuration = 0;

        BaseUIPlugin ep = pluginManager.getPlugin("error_hint");
        // 播放错误文案提示
        if(ep != null && ep instanceof ErrorHintPlugin){
            final ErrorHintPlugin errorHintPlugin = (ErrorHintPlugin)ep;
            // The hint text and buttons are prepared here but the plugin is only shown at the end,
            // because resetControls below hides error_hint.
            errorHintPlugin.setErrorHint(code, retCode, errText, showRetry, showCenterText);
        }

        resetControls();
        showNetworkHint(false);
        if(playerListener != null){
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if(playerListener != null){
                        playerListener.playerError(code, msg, ext);
                    }
                }
            });
        }
        
        // notify=false asks the controller to stop without its normal stop notification; realStop
        // also re-arms the first network check.
        realStop(false);
        
        EventBusManager.getInstance().postByName("beebus://playerinfo/player_stopped");
        contentSecCenter = null;
        hasVideoStarted = false;
        
        // A registered place_holder plugin is shown in preference to the error hint.
        if (pluginManager.getPlugin("place_holder") != null) {
            showOrHideView("place_holder", true, false, false);
        } else {
            showOrHideView("error_hint", true, false, false);
        }

        LogUtils.warn(logTag,
                "handleError finished");
    }
    
    private void resetControls(){
        LogUtils.debug(logTag, "resetControls");
        // The plugins are put back to the not-seeking, not-playing state at position 0, and the
        // seekbar is disabled until onPlaying enables it again.
        pluginManager.notifySeeking(false);
        pluginManager.updateProgress2(0, duration, -1);
        pluginManager.notifyPlaying(false);

        showOrHideView("std_tool_bar", false, false, false);
        showOrHideView("slice_progress_bar", false, false, false);
        showOrHideView("center_play_btn", false, false, false);
    	// The close button is the one control left visible after a reset.
    	showOrHideView("close_btn", true, false, false);
        showOrHideView("buffering_hint", false, false, false);
        showOrHideView("error_hint", false, false, false);
        showOrHideView("network_prompt", false, false, false);
        showNetworkHint(false);
        setSeekbarEnabled(false);
    }

    /**
     * 进入流悬浮模式
     */
    public void enterSimpleMode(){
        // In simple mode touchListener ignores touches; the gesture handler does not check this
        // flag.
        isSimpleMode = true;
        // All controls are hidden without animation; the toolbar's fullscreen button is then made
        // visible when the config allows it.
        showOrHideAll("Floating-Small", false, false, false);
        if (uiConfig != null && uiConfig.showFullScreenBtn) {
            final BaseUIPlugin toolbar = pluginManager.getPlugin("std_tool_bar");
            if ((toolbar != null) && (toolbar instanceof StdToolbarPlugin)) {
                ((StdToolbarPlugin) toolbar).setFullScreenBtnVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 退出流悬浮模式
     */
    public void exitSimpleMode(){
        isSimpleMode = false;
        // Controls come back with animation, and the fullscreen button added by enterSimpleMode is
        // hidden again.
        showOrHideAll("Floating-Big", true, true, false);
        if (uiConfig != null && uiConfig.showFullScreenBtn) {
            final BaseUIPlugin toolbar = pluginManager.getPlugin("std_tool_bar");
            if ((toolbar != null) && (toolbar instanceof StdToolbarPlugin)) {
                ((StdToolbarPlugin) toolbar).setFullScreenBtnVisibility(View.GONE);
            }
        }
    }


    /**
     * It used simply to set show or hide state for all controls who need to be set
     * for a certain action.
     *
     * @param actionType
     */
    public void showOrHideAll(String actionType, boolean isShow, boolean animation, boolean autoHide) {
        LogUtils.debug(logTag, "showOrHideAll, Action=" + actionType + ", show=" + isShow);

        // 底部Toolbar
        if(uiConfig.alwaysShowBottomBar){
            showOrHideView("std_tool_bar", true, false, autoHide);
        }else{
            showOrHideView("std_tool_bar", isShow, animation, autoHide);
        }

        // 播放按钮
        showOrHideView("center_play_btn", isShow, animation, autoHide);

        // 关闭按钮
        showOrHideView("close_btn", isShow, animation, autoHide);

        // 全屏Toolbar
        if(mIsFullScreen){
            // The top toolbar only follows isShow in fullscreen; in the inline layout it is always
            // hidden.
            showOrHideView("top_tool_bar", isShow, animation, autoHide);
        }else{
            showOrHideView("top_tool_bar", false, false, false);
        }

        // 码率选择
        showOrHideView("switch_definition_plugin", false, false, false);

        // 播放速度
        showOrHideView("adjust_play_speed", false, false, false);
    }

    /**
     * Registered by setPlayerConfig and removed in onReleased; it shows or hides the
     * mobile-network hint and pauses or resumes when the connection type changes.
     */
    private NetworkUtil.NetworkListener networkListener = new NetworkUtil.NetworkListener() {

        @Override
        public void onNetworkChanged(final NetworkUtil.Network ot, final NetworkUtil.Network nt) {
            LogUtils.error(logTag + "NetworkUtil", "onNetworkChanged, ot=" + ot + ", nt=" + nt);
            // Returns before any check while the controller reports isVideoSupported.
            if (mVideoController.isVideoSupported()){
                return;
            }

            /**
             * Avoid duplicate network check prompt at the very beginning
             */
            if(isFirstNetworkCheck){
                return;
            }

            // The mobile types are matched by ordinal range, so this depends on the Network enum
            // order: any type from NETWORK_MOBILE_FAST up to, not including, NETWORK_NONE counts
            // as mobile, reached from wifi or from no network.
            if( (ot == NetworkUtil.Network.NETWORK_WIFI || ot == NetworkUtil.Network.NETWORK_NONE) &&
                    nt.ordinal() >= NetworkUtil.Network.NETWORK_MOBILE_FAST.ordinal() &&
                    nt.ordinal() < NetworkUtil.Network.NETWORK_NONE.ordinal()){
                // Switch to mobile net

                // api played ignore the check
                LogUtils.error(logTag + "NetworkUtil", "onNetworkChanged, wifi switched to mobile net");
                // When playback on mobile data was explicitly allowed, neither the hint nor a
                // pause happens.
                if (mAllowPlayIn4G) return;

                showNetworkHint(true);
                // Hint level 1 only shows the hint; level 2 or above also pauses a running video
                // with ACTION_NETWORK.
                if(isPlaying() && uiConfig != null && uiConfig.mobileNetHintLevel >= 2){
                    // 移动网及其它网络提示
                    pause(PauseAction.ACTION_NETWORK);
                }
            }else if(nt == NetworkUtil.Network.NETWORK_WIFI &&
                    ot.ordinal() >= NetworkUtil.Network.NETWORK_MOBILE_FAST.ordinal() &&
                    ot.ordinal() < NetworkUtil.Network.NETWORK_NONE.ordinal()){
                // Switch from mobile net to wifi

                // api played ignore the check
                LogUtils.error(logTag + "NetworkUtil", "onNetworkChanged, mobile net switch to wifi");
                if (mAllowPlayIn4G) return;

                // Hiding the hint first lets the later play() pass its network-prompt check.
                showNetworkHint(false);
                // Playback resumes only when the last pause came from the network check or no
                // pause reason was recorded, never after a user or audio focus pause.
                if(isPlaying() || isPaused()){
                    if(pauseAction == PauseAction.ACTION_NETWORK || pauseAction == PauseAction.ACTION_DEFAULT){
                        // networkHint在显示中的时候play()方法会直接返回，这样就不会弹出多个提示文案了
                        // 如果isFirstNetworkCheck==true的时候即使有播放也不故意触发play的，此时弹出小窗口有提示就行
                        if(!isFirstNetworkCheck){
                            play();
                        }
                    }
                }
            }
        }
    };

    private void setSeekbarEnabled(boolean enabled){
        // Only a StdToolbarPlugin has a seekbar to toggle; other toolbar plugins are left alone.
        BaseUIPlugin sb = pluginManager.getPlugin("std_tool_bar");
        if ((sb != null) && (sb instanceof StdToolbarPlugin)) {
            ((StdToolbarPlugin) sb).setSeekbarEnabled(enabled);
        }
    }

    public boolean isFullScreen(){
        return mIsFullScreen;
    }

    public void setScreenDirection(int screenOrentation) {
        this.mScreenDirection = screenOrentation;
    }

    public int getScreenDirection() {
        return mScreenDirection;
    }

    public void showOrHideSwitchDefinitionPlugin(){
        LogUtils.debug(logTag, "showOrHideSwitchDefinitionPlugin");
        BaseUIPlugin plugin = pluginManager.getPlugin("switch_definition_plugin");
        if(plugin != null){
            // Toggles the definition switch plugin without animation; showOrHideAll always hides
            // it again.
            if(plugin.isShowing()){
                plugin.hideControl(false);
            }else{
                plugin.showControl(false, false);
            }
        }
    }

    public void showOrHidePlaySpeedPlugin(){
        LogUtils.debug(logTag, "showOrHidePlaySpeedPlugin");
        BaseUIPlugin plugin = pluginManager.getPlugin("adjust_play_speed");
        if(plugin != null){
            // Same toggle for the playback speed plugin, which showOrHideAll also always hides.
            if(plugin.isShowing()){
                plugin.hideControl(false);
            }else{
                plugin.showControl(false, false);
            }
        }
    }

    public void switchFullScreen(final boolean fullScreen, final boolean isTriggerByUser){
        // Runs on the UI thread because it changes view state and may be called from other
        // threads.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(logTag,
                        "switchFullScreen, current mIsFullScreen=" + mIsFullScreen +
                                ", request fullscreen=" + fullScreen);
                // Requesting the current mode is a no-op, so the listener is not told twice about
                // one state.
                if(mIsFullScreen == fullScreen){
                    return;
                }

                mIsFullScreen = fullScreen;
                
                // 切换窗口
                if(playerListener != null){
                    // The listener receives the new mode and whether the user triggered it,
                    // typically to resize or move the window.
                    playerListener.playerToolbarAction(ACTION_TOOLBAR_FULLSCREEN, mIsFullScreen, isTriggerByUser);
                }

                BaseUIPlugin sb = pluginManager.getPlugin("std_tool_bar");
                if ((sb != null) && (sb instanceof StdToolbarPlugin)) {
                    ((StdToolbarPlugin) sb).setFullScreen(mIsFullScreen);
                }
                // Only NBVideoPlayerComponent businesses outside fullscreen use the simple touch
                // listener; fullscreen always installs the gesture handler so drag seeking, volume
                // and brightness work.
                if(videoConfig != null && !TextUtils.isEmpty(videoConfig.businessId) && 
                		videoConfig.businessId.startsWith("NBVideoPlayerComponent") && !mIsFullScreen){
                	mVideoController.setTouchListener(touchListener);
                }else {
                	mVideoController.setTouchListener( mGestureHandler);
				}

                // 显示全屏工具栏
                if(mIsFullScreen){
                    // The top toolbar animates in unless the network prompt is showing.
                    showOrHideView("top_tool_bar", true, !isControlShowing("network_prompt"), false);
                }

                if(eventBus != null){
                    // Plugins listening on the player bus learn of the mode change after the
                    // toolbar and touch handler are updated.
                    PlayerEvent event = new PlayerEvent("beebus://ui/screen_mode_changed");
                    eventBus.postEvent(event);
                }
            }
        });
    }

    public int setWaterMarkInfo(int waterMarkType, String waterMarkText, int xPixel, int yPixel, float alpha, float rotation, float degree) {
        return -1;
    }

    // PRIVATE METHODS

    /**
     * Hide plugin by controlType
     *
     * @param type
     */
    private void hidePlugin(final String type) {
    	BaseUIPlugin plugin = pluginManager.getPlugin(type);
        // Only a registered plugin that is currently showing is hidden; missing plugins are
        // skipped silently.
        if (plugin != null) {
            if (plugin.isShowing()) {
            	plugin.hideControl(false);
            }
        }
    }

    public boolean isControlShowing(String controlType){
        BaseUIPlugin plugin = pluginManager.getPlugin(controlType);
        // An unregistered control type counts as not showing.
        return (plugin != null && plugin.isShowing());
    }

    protected void runOnUIThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Already on the main thread the Runnable runs synchronously, before this method returns;
        // otherwise it is queued and runs later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
    
    public void setControlsVisChanged(boolean isShow, BaseUIPlugin pluginView, String controlType) {
        if (pluginView == null) {
            return;
        }

        if(TextUtils.isEmpty(controlType)){
            return;
        }
        
        // The plugin's actual visibility is recorded, not the isShow argument, so the map reflects
        // what the user sees.
        boolean hasShowing = pluginView.isShowing();
        boolean autoHide = pluginView.isAutoHide();
        LogUtils.debug(logTag, "setControlsVisChanged, tag=" + controlType +
								", isControlShowing=" + hasShowing +
								", isShow=" + isShow +
								", isAutoHide=" + autoHide);
        
        // Controls that do not auto-hide are not tracked, so they never make a tap hide
        // everything.
        if (!autoHide) {
            return;
        }

		controlsVisibility.put(controlType, hasShowing);
    }
    
    private boolean isAnyControlShowing() {
        if(controlsVisibility.size() == 0){
            return false;
        }

        boolean isShown = false;
        Set<String> keys = controlsVisibility.keySet();
        if(keys != null){
            for(String key : keys){
                // True if any tracked control is showing; the map's values are never null because
                // put always receives a primitive boolean.
                isShown |= controlsVisibility.get(key).booleanValue();
            }
        }

        return isShown;
    }
    
    /**
     * Player State Listener used simply to deal player's actual play states changed.
     */
    private class PlayerStateListener implements IStateInfoListener{

        @Override
        public void onPrepared(Bundle mediaPlayerExtra) {
            LogUtils.debug(logTag, "onPrepared, bundle=" + mediaPlayerExtra);
            // Each prepare starts the report as a success; onError and handleError overwrite this
            // on failure.
            reportEvent.status = "success";
            reportEvent.statusCode = 0;
            reportEvent.statusCodeMinor = 0;

            if (mediaPlayerExtra != null) {
                // Duration is filled only while not yet positive: first from the bundle, where a
                // missing key gives 100, then from videoDuration in seconds, so 30 becomes 30000
                // ms.
                if(duration <= 0){
                    duration = mediaPlayerExtra.getLong("duration", 100L);

                    // 如果没有duration，直接采用VideoConfig里面的时间长度
                    if(duration <= 0){
                        duration = videoConfig.videoDuration * 1000L;
                    }
                }

                // 对duration取最小值
                if(videoConfig.selfLooping){
                    // The loop end is clamped to the duration; a stop position of 70000 in a 60000
                    // ms video becomes 60000.
                    if(videoConfig.loopingStopPos > duration){
                        videoConfig.loopingStopPos = duration;
                    }
                }

                LogUtils.debug(logTag, "onPrepared, duration=" + duration);

                // 当前时长，最大时长，是否静音
                IPlayerPlugin sb = (IPlayerPlugin) pluginManager.getPlugin("std_tool_bar");
                if (sb != null) {
                    Bundle initParams = new Bundle();

                    initParams.putLong("timePos", 0);
                    initParams.putLong("duration", duration);
                    initParams.putBoolean("isMute", mVideoController.isReady());
                    // The control bar is shown only when both showControlBar and needBottomToolbar
                    // are set.
                    initParams.putBoolean("showControlBar", uiConfig.showControlBar && uiConfig.needBottomToolbar);
                    initParams.putBoolean("showMute", uiConfig.showMuteBtn);
                    initParams.putBoolean("showFullScreen", uiConfig.showFullScreenBtn);
                    initParams.putBoolean("showPlayBtn", uiConfig.showPlayBtn);
                    initParams.putBoolean("isFullScreen", mIsFullScreen);

                    // 背景色替换
                    if (uiConfig.useUserBackground && (sb instanceof StdToolbarPlugin)) {
                        ((StdToolbarPlugin) sb).setToolbarBackground(uiConfig.bottomBackground);
                    }

                    // The toolbar is initialised at position 0 with the resolved duration and the
                    // button visibility from the UI config.
                    sb.setInitParams(initParams);
                }

            	// The listener's playerPrepared is only called when the controller supplied a
            	// bundle, since this call sits inside that check.
            	runOnUIThread(new Runnable() {
            		@Override
            		public void run() {
            			if(playerListener != null){
            				playerListener.playerPrepared(mediaPlayerExtra);
            			}
            		}
            	});
            }
        }

        @Override
        public void onPlaying() {
            LogUtils.debug(logTag, "onPlaying");
            // Audio focus is requested each time playback starts and given up on pause, stop and
            // non-looping completion.
            if(audioFocusUtils != null) {
                audioFocusUtils.requestAudioFocus();
            }
            pluginManager.notifyPlaying(true);
            // Playback enables the seekbar that resetControls disabled.
            setSeekbarEnabled(true);
            if(playerListener != null){
            	runOnUIThread(new Runnable() {
            		@Override
					public void run() {
            			if(playerListener != null){
            				playerListener.playerPlaying();
            			}
            		}
				});
            }
        }

        @Override
        public boolean shouldContinuePlay() {
            // 检查是否正在提示联网，联网中不能发生播放
            BaseUIPlugin mobileNetPrompt = pluginManager.getPlugin("network_prompt");
            // The same check play() makes: the controller is told not to continue while the
            // mobile-network prompt is up; onBufferingStart uses it too.
            if(mobileNetPrompt != null && mobileNetPrompt.isShowing()){
                LogUtils.error(logTag, "play when network hint is showing");
                return false;
            }

            return true;
        }

        @Override
        public void onPaused() {
            LogUtils.debug(logTag, "onPaused");
            if(audioFocusUtils != null) {
                audioFocusUtils.abandonAudioFocus();
            }
            pluginManager.notifyPlaying(false);
            if(playerListener != null){
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(playerListener != null){
                            playerListener.playerPaused();
                        }
                    }
                });
            }
        }

        @Override
        public void onStopped() {
        	LogUtils.debug(logTag, "onStopped");
            if(audioFocusUtils != null) {
                audioFocusUtils.abandonAudioFocus();
            }
            // The plugins leave the playing state and the controls are reset before the listener
            // hears of the stop.
            pluginManager.notifyPlaying(false);           
            resetControls();            
            if(playerListener != null){
            	runOnUIThread(new Runnable() {
            		@Override
            		public void run() {
            			if(playerListener != null){
            				playerListener.playerStopped();
            			}
            		}
            	});
            }
            // Clearing these makes the next session ask again about mobile data and wait for a new
            // first frame before stall statistics start.
            mAllowPlayIn4G = false;
            hasVideoStarted = false;
            // The stop is announced on both the player's own bus and the global bus.
            eventBus.postEvent(new PlayerEvent("beebus://playerinfo/player_stopped"));
            EventBusManager.getInstance().postByName("beebus://playerinfo/player_stopped");
            // The content-security object is dropped so the next play builds one for the new
            // session.
            contentSecCenter = null;

	}        

        @Override
        public void onError(final int code, 
        					final String msg,
        					final Bundle ext,
                            boolean upsError) {
            // Controller errors show the retry button and centre text, unlike the content-security
            // rejection.
            handleError(code, msg, ext, upsError, "", true, true);
        }
        
        @Override
        public void onCompletion(Bundle mediaPlayerExtra) {
            LogUtils.debug(logTag, "onCompletion");
            // exitWay is set before the report so the completed play is recorded with it, gated to
            // one report.
            reportEvent.exitWay = "completion";
            reportEvent(reportEvent);

            if(videoConfig.isLooping){
                // With looping on, the gate is cleared so each loop is reported as its own play.
                mHasReported = false;
            }
            
            if(playerListener != null){
            	runOnUIThread(new Runnable() {
            		@Override
            		public void run() {
            			if(playerListener != null){
            				playerListener.playerPlayCompletion();
            			}
            		}
				});
            }
            
            pluginManager.notifySeeking(false);

            // Segment looping takes precedence: a start position of 0 or more restarts there, for
            // example at 5000 ms when loopingStartPos is 5000.
            if(videoConfig.selfLooping && videoConfig.loopingStartPos >= 0){
                LogUtils.debug(logTag, "onCompletion, start from " + videoConfig.loopingStartPos);
                mVideoController.notifyPlayingState((int)videoConfig.loopingStartPos);
            }else if(videoConfig.isLooping){
                // Whole-video looping seeks to 0 on the Sight controller; other controllers reset
                // the report and start play again.
                if(mVideoController instanceof SightVideoPlayController){
                    mVideoController.notifySeekStart(0);
                }else{
                    reportEvent.reset();
                    play();
                }
            }else{
                // Without looping the controls return to their idle state and audio focus is
                // released.
                resetControls();

                if(audioFocusUtils != null) {
                    audioFocusUtils.abandonAudioFocus();
                }
            }

            if (uiConfig.needPlayHistory) {
                // A finished video drops its saved position so it starts from the beginning next
                // time.
                AudioStateRecordManager.getInstance().asyncRemove(videoConfig.videoId);
            }
        }
        
        @Override
        public void onProgressUpdate(long val, long buf) {
            LogUtils.debug(logTag, "onProgressUpdate, val=" + val + ", buf=" + buf);

            BaseUIPlugin sb = pluginManager.getPlugin("std_tool_bar");
            if (sb != null) {
                // The toolbar and the slice progress bar get both the play position and the
                // buffered amount.
                sb.updateProgress(val, buf, duration, -1);
            }

            IPlayerPlugin ydg = pluginManager.getPlugin("slice_progress_bar");
            if(ydg != null){
                ydg.updateProgress(val, buf, duration, -1);
            }

            // 隐藏各种提示，后续的提示会在后续处理中再显示
            hidePlugin("buffering_hint");
            hidePlugin("place_holder");
            hidePlugin("error_hint");

            // 记录播放进度
            VideoStatistics.reportPlaying(reportEvent);
            // Play time is counted as 500 ms per update, so 10 updates add 5000 ms to both the
            // report and playDuration whatever the actual interval was.
            reportEvent.playDuration += 500;
            
            playDuration += 500;
            currentPosition = val;

            reportEvent.avgVideoBitrate = mVideoController.getBufferPercent();
            reportEvent.avgVideoFps = mVideoController.getPlayProgress();
            reportEvent.videoDuration = duration;

            // 视频自动循环,检查是否循环到片段结束
            if(videoConfig.selfLooping &&
                    videoConfig.loopingStartPos >= 0 &&
                    videoConfig.loopingStopPos > videoConfig.loopingStartPos &&
                    val > videoConfig.loopingStopPos){
                LogUtils.info(logTag, "onProgressUpdate, Self Looping reach end point");
                 mVideoController.notifySeekStart(videoConfig.loopingStartPos);
            }

            if(playerListener != null){
            	// The position is captured in a final local so the posted Runnable reports this
            	// tick's value.
            	final long progress = val;
            	runOnUIThread(new Runnable() {
					@Override
					public void run() {
					    if(playerListener != null){
                            playerListener.onProgressUpdate(progress, playDuration, duration);
                        }
					}
				});
            }

            if (uiConfig.needPlayHistory){
                // Under 10 s from the end the saved position is 0 so the next open starts over;
                // with duration 60000, 52000 saves 0 and 40000 saves 40000, both cast to int.
                long time = duration - val;
                long record = time < 10 * 1000 ? 0 : val;
                AudioStateRecordManager.getInstance().asyncRecord(videoConfig.videoId, (int)duration, (int)record);
            }
        }
        
        @Override
        public void onSeekStart() {
            LogUtils.debug(logTag, "onSeekStart");
            // The close button stays reachable while seeking.
            showOrHideView("close_btn", true, false, false);
            
            if(playerListener != null){
            	runOnUIThread(new Runnable() {
					@Override
					public void run() {
						if(playerListener != null){
							playerListener.playerSeeking();
						}
					}
				});
            }
            isSeeking = true;
        }
        
        @Override
        public void onSeekComplete(Bundle mediaPlayerExtra) {
            LogUtils.debug(logTag, "onSeekComplete");
            // Only the seeking flag is cleared here; the playing state and progress come from the
            // following callbacks.
            pluginManager.notifySeeking(false);
            
            if(playerListener != null){
            	runOnUIThread(new Runnable() {
            		@Override
            		public void run() {
            			if(playerListener != null){
            				playerListener.playerSeekComplete(true);
            			}
            		}
            	});
            }
            
            isSeeking = false;
        }
        
        @Override
        public void onVideoSizeChanged(int width, int height, Bundle mediaPlayerExtra) {
            LogUtils.debug(logTag, "onVideoSizeChanged, " + width + "x" + height);
            videoWidth = width;
            videoHeight = height;
            // The size is recorded in the report as width x height, for example "1920x1080".
            reportEvent.videoDefinition = width + "x" + height;
            
            if(playerListener != null){
            	// Unlike most callbacks, this one calls the listener directly on the callback
            	// thread rather than through runOnUIThread.
            	playerListener.onVideoSizeChanged(videoWidth, videoHeight, null);
            }
        }
        
        @Override
        public void onBufferingStart() {
            LogUtils.debug(logTag, "onBufferingStart");
            // The buffering hint appears only while playing or paused and never over the
            // mobile-network prompt.
            if(mVideoController.isPlaying2() || mVideoController.isPaused()){
                // show buffering
                if(shouldContinuePlay()){
                    showOrHideView("buffering_hint", true, false, false);
                }
            }

            // 隐藏播放按钮
            showOrHideView("center_play_btn", false, false, false);

            // In fullscreen a live stream shows the top toolbar during buffering so it can still
            // be closed.
            if(mIsFullScreen && isLive){
                showOrHideView("top_tool_bar", true, false, false);
            }
            
            if(playerListener != null){
            	runOnUIThread(new Runnable() {
            		@Override
            		public void run() {
            			if(playerListener != null){
            				playerListener.playerBuffering();
            			}
            		}
				});
            }

            //--卡顿统计，只有播放过视频才有
            if (hasVideoStarted) {
                // Stalls are timed only after the first real frame; during a seek the time is
                // still recorded but no buffering-start event is posted.
                bufferingStartTime = System.currentTimeMillis();
                //只有播放才有播放卡顿
                if (!isSeeking) {
                    eventBus.postByName("beebus://playerinfo/player_buffering_start");
                }
            }           
        }
        
        @Override
        public void onBufferingUpdate(int var, Bundle mediaPlayerExtra) {
            LogUtils.debug(logTag, "onBufferingUpdate, var1=" + var);
        }
        
        @Override
        public void onBufferingComplete(Bundle mediaPlayerExtra) {
            LogUtils.debug(logTag, "onBufferingComplete");
            showOrHideView("buffering_hint", false, false, false);
            
            if(mIsFullScreen && isLive){
                showOrHideView("top_tool_bar", true, true, false);
            }
            
            if(playerListener != null){
            	runOnUIThread(new Runnable() {
            		@Override
            		public void run() {
            			if(playerListener != null){
            				playerListener.playerBufferingEnd();
            			}
            		}
				});
            }

            // 统计卡顿时长
            if(hasVideoStarted &&
                    bufferingStartTime > 0){
                // Only stalls longer than 100 ms are counted; a 350 ms stall adds one to
                // impairTimes and 350 to impairDuration.
                long time = System.currentTimeMillis() - bufferingStartTime;
                if(time > 100 && reportEvent != null){
                    reportEvent.impairTimes++;
                    reportEvent.impairDuration += (int)time;
                }
            }            
            //--只有播放才有播放卡顿
            if (hasVideoStarted) {
                // The end event is suppressed during a seek, matching the suppressed start event.
                if (!isSeeking) {
                    eventBus.postByName("beebus://playerinfo/player_buffering_end");
                }                
            }            
        }
        
        @Override
        public boolean onInfo(int var, String string, Bundle mediaPlayerExtra) {
            LogUtils.debug(logTag, "onInfo, var=" + var);
            if(playerListener != null){
            	// Player info goes to the listener directly on the callback thread, and the
            	// callback always reports it as handled.
            	playerListener.onPlayerInfo(var, string, mediaPlayerExtra);
            }
           
            return true;
        }
        
        @Override
        public void onInited() {
            LogUtils.debug(logTag, "onInited");  
        }
        
        @Override
        public void onReleased() {
            LogUtils.debug(logTag, "onReleased, releaseSurface controls now!");
            //clear all controls
            pluginManager.releaseAllPlugins();
            EventBusManager.getInstance().postByName("beebus://playerinfo/player_released");
            // unregister network change listener
            NetworkUtil.getInstance().removeNetworkListener(networkListener);
        }



        @Override
        public void onVideoFileSizeChanged(long size) {
            LogUtils.debug(logTag, "onVideoFileSizeChanged, fileSize=" + size);
            videoFileSize = size;

            // The cast assumes any plugin registered as network_prompt is a MobileNetPromptPlugin.
            if(pluginManager.getPlugin("network_prompt") != null) {
                ((MobileNetPromptPlugin)pluginManager.getPlugin("network_prompt")).setFlowRate(uiConfig.showFlowRate, size);
            }

            // The first check runs once, on the first size report when the hint level is above 0;
            // the flag is cleared for every network type, but the hint appears only on the three
            // mobile types.
            if(isFirstNetworkCheck && uiConfig.mobileNetHintLevel > 0){
                isFirstNetworkCheck = false;
                boolean mobile = false;
                NetworkUtil.Network nt = NetworkUtil.getInstance().getNetworkType(context);
                switch(nt){
                    case NETWORK_MOBILE_FAST:
                    case NETWORK_MOBILE_MIDDLE:
                    case NETWORK_MOBILE_SLOW:
                        mobile = true;
                        break;
                    default:
                        break;
                }

                if(mobile){
                    showNetworkHint(true);
                }
            }
        }

        @Override
        public void onRealVideoStart() {
            LogUtils.debug(logTag, "onRealVideoStart");
            if(playerListener != null){
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Inside this Runnable the listener is not checked for null again, unlike
                        // the other posted callbacks.
                        playerListener.onFirstFrameRendered();
                    }
                });
            }
            // Start-play statistics are sent at the first real frame, which also turns on stall
            // measurement.
            VideoStatistics.reportStartPlay(reportEvent);
            
            hasVideoStarted = true;
        }
    }


    private void reportEvent(VideoReportEvent event){
        // Only the first call per play session is sent; later calls do nothing until mHasReported
        // is cleared.
        if(!mHasReported){
            VideoStatistics.reportOnePlay(event);
            mHasReported = true;
        }
    }

    private void initContentSecurity(){
        LogUtils.debug(logTag, "initContentSecurity");

        // Built once per session; stop and error clear it so the next play creates a new one.
        if(contentSecCenter == null){
            try{
                // The class is looked up by name so the player works without that module; when it
                // is absent the exception is caught and only logged.
                Class<?> secCenter = Class.forName("com.alipay.mobile.beehive.contentsec.ContentSecCenter");
                if(secCenter != null && videoConfig != null){
                    Map<String, Object> params = new HashMap<>();
                    params.put("businessId", videoConfig.businessId);
                    params.put("appId", videoConfig.appId);
                    params.put("appVersion", videoConfig.appVersion);
                    params.put("videoId", videoConfig.videoId);

                    if(mVideoController != null){
                        DefinitionInfo definitionInfo = mVideoController.getDefinitionInfo2();
                        if(definitionInfo != null && definitionInfo.getDefaultDefinition() != null){
                            // The default definition's videoId, when available, replaces the
                            // config's videoId in the parameters.
                            params.put("videoId", definitionInfo.getDefaultDefinition().videoId);
                        }
                    }

                    params.put("userId", BundleUtil.getUserId());

                    // The target class must offer a public constructor taking an EventBusManager
                    // and a Map, or the lookup throws and is logged.
                    Constructor<?> secConstructor = secCenter.getConstructor(EventBusManager.class, Map.class);
                    contentSecCenter = secConstructor.newInstance(EventBusManager.getInstance(), params);
                }
            }catch(Throwable e){
                LogUtils.exception(logTag, e);
            }
        }

        // player_playing is posted on every play call, even when the content-security object could
        // not be created.
        EventBusManager.getInstance().postByName("beebus://playerinfo/player_playing");

    }    
}
