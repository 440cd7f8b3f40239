/*
 * Hosts an embedded video player for an H5 page: a player container, a poster view and a downgrade
 * view sit inside one FrameLayout, and player callbacks are turned into H5Event objects handed to
 * the registered IEventListener. Setup usually runs setMicroAppInfo (app id, page, ups-info
 * switch) and then setPlayerConfig (downgrade check, id transform, lazy player creation, poster
 * loading, optional autoplay); the playback methods then delegate to the BeeVideoPlayerView.
 * Fullscreen moves the player container into the activity's decor view and back. Floating mode,
 * chosen by setFloatingMode, hands either the whole container or only the video view to a floating
 * service, driven by the page lifecycle hooks. Delayed work (navigation-bar hiding, permission
 * polling, re-attaching after a float closes) runs through a Handler on the main looper.
 */
package com.alipay.mobile.beehive.video.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.urltransform.BeeIDTransUtils;
import com.alipay.mobile.beehive.urltransform.ConfigUtils;
import com.alipay.mobile.beehive.utils.BeeSystemUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.beehive.utils.floating.DefaultFloatingListener;
import com.alipay.mobile.beehive.utils.floating.FloatingParams;
import com.alipay.mobile.beehive.utils.floating.FloatingPermission;
import com.alipay.mobile.beehive.utils.floating.service.BeeFloatingBaseService;
import com.alipay.mobile.beehive.utils.floating.service.BeeFloatingViewService;
import com.alipay.mobile.beehive.utils.floating.service.BeeFloatingWindowService;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.definition.DefinitionInfo;
import com.alipay.mobile.beehive.video.listeners.DefaultBeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.SchemeService;
import com.alipay.mobile.h5container.api.H5Page;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 封装BeeVideoPlayerView和PlayerPosterView
 */
public class BeeVideoPlayerViewWrapper extends FrameLayout {
    /**
     * The identity hash is part of the tag, so log lines from several wrappers alive at once can
     * be told apart.
     */
    private final String TAG = "BeeVideoPlayerViewWrapper[" + hashCode() + "]";
    private Context mContext;
    /**
     * Only logged and returned by getKey; it identifies this wrapper to whoever created it.
     */
    private String mKey;

    /**
     * container of playerView
     */
    private FrameLayout flOuterContainer;

    /**
     * container of BeePlayerView
     */
    private FrameLayout flPlayerContainer;
    /**
     * Stays null until setPlayerConfig reaches initPlayer, and destroyPlay sets it back to null,
     * which is why nearly every method checks it first.
     */
    private BeeVideoPlayerView mPlayerView = null;

    /**
     * poster view
     */
    private PlayerPosterView mPosterView;

    /**
     * view show when player can not be used
     */
    private PlayerDownGradeView mDownGradeView;

    /**
     * controls the floating window
     */
    private BeeFloatingBaseService mFloatingService;
    /**
     * The caller-supplied floating listener. The wrapper's own listener forwards onPreDetach to
     * it, and the permission poller reuses it to enter floating mode once permission is granted.
     */
    private DefaultFloatingListener mFloatingListener;

    /**
     * final videoConfig used by player
     */
    private VideoConfig mVideoConfig;

    /**
     * final UIConfig used by player UI
     */
    private UIConfig mUIConfig;

    /**
     * if enableUpsInfo
     */
    private boolean mEnableUpsInfo = false;

    /**
     * floating window type
     */
    private FloatingParams.WindowType mFloatingType = FloatingParams.WindowType.NONE;

    /**
     * is video or livestram
     */
    private boolean mIsLive;

    /**
     * if fullscrenn；if isFloating, should always be false
     */
    private boolean mIsFullScreen;

    /**
     * requested fullscreen direction
     */
    private int mRequestDirection = -100;

    /**
     * if floating ; if is floating, should always be true
     */
    private boolean mIsFloating;

    /**
     * the app id
     */
    private String mAppId = "";

    /**
     * Passed to the player together with mAppId by setPlayerConfig.
     */
    private String mAppVersion = "";

    /**
     * used only in fullscreen mode
     */
    private int lastVisibility;

    /**
     * used only in fullscreen mode
     */
    private int lastFlags;

    /**
     * video width
     */
    private int mVideoWidth;

    /**
     * video height
     */
    private int mVideoHeight;

    /**
     * mPage Url;
     */
    private String mPageUrl;

    /**
     * owner H5 page
     */
    private H5Page mH5Page;

    /**
     * index of the player container inside the outer container
     */
    private int mPlayerLayoutIndex = 0;

    /**
     * mSnapshot, cache of snapshot
     */
    private Bitmap mSnapshot;

    /**
     * Makes the downgrade event (type -1, code 10000) go out at most once per wrapper, however
     * often setPlayerConfig is called while downgraded.
     */
    private boolean mHasPostDowngradeInfo = false;

    /**
     * Set when a page pause stopped or paused a mini-program player, either directly in the
     * background or because the user closed the floating window; onPageResume consumes it and
     * restarts playback.
     */
    private boolean mPausedByPagePause = false;

    /**
     * Read by the permission poller: after permission is granted, it re-enters floating mode only
     * if the page has not come back to the foreground meanwhile.
     */
    private boolean mIsPageResumed = false;

    /**
     * Bound to the main looper, so the runnables posted here touch views on the UI thread;
     * stopPlay removes both polling runnables from it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private IEventListener mEventListener;

    /**
     * 0 before any startPlay, 1 after the first startPlay, 2 once the first frame is rendered. For
     * example, on a first play playerPlaying arrives with 1 and posts nothing,
     * onFirstFrameRendered posts state 1 and bumps it to 2, and every later playerPlaying (e.g. a
     * resume) posts state 1 directly, so the first "playing" state waits for a visible frame.
     */
    private int mPlayTimes;

    /**
     * The orientation last requested by the private enterFullScreen; hideNavRunnable waits until
     * the activity reports this value.
     */
    private int mCurrentDirection = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Polling interval in milliseconds used by hideNavRunnable and as its initial delay.
     */
    private static final long HIDE_DELAY = 300L;

    /**
     * Hides the status and navigation bars only once the activity's requested orientation equals
     * mCurrentDirection; otherwise it reposts itself every HIDE_DELAY ms until that holds or
     * stopPlay removes it. Non-Activity contexts end the loop at once.
     */
    private Runnable hideNavRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContext != null && mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                int current = activity.getRequestedOrientation();
                if (current == mCurrentDirection) {
                    LogUtils.info(TAG, "hideNavRunnable, screen finished, hide Status And NavigationBar");
                    BeeSystemUtils.hideStatusAndNavigationBar(activity);
                } else {
                    mHandler.postDelayed(hideNavRunnable, HIDE_DELAY);
                }
            }
        }
    };

    /**
     * Started by enterFloatingWindow when app-wide floating lacks permission; it checks every 500
     * ms. On OK it resumes the playback that was paused when permission was requested, and floats
     * with the stored mFloatingListener only if the page is still not resumed; any other result
     * reposts it, until stopPlay cancels it.
     */
    private Runnable checkFloatingWindowPermissionRunnable = new Runnable() {
        @Override
        public void run() {
            FloatingPermission.Permission permission = FloatingPermission.checkPermission();
            if (permission == FloatingPermission.Permission.OK) {
                resumePlay();
                if (!mIsPageResumed ) {
                    enterFloatingWindow(mFloatingListener);
                }
            } else {
                mHandler.postDelayed(checkFloatingWindowPermissionRunnable, 500);
            }
        }
    };

    /**
     * Inflates the wrapper layout into this view and wires the poster and downgrade views; the
     * player itself is not created here but on the first setPlayerConfig.
     */
    public BeeVideoPlayerViewWrapper(Context context, String key) {
        super(context);
        mContext = context;
        mKey = key;
        LayoutInflater.from(context).inflate(R.layout.layout_bee_player_wrapper, this);

        flOuterContainer = findViewById(R.id.fl_bee_player_view_container);
        flPlayerContainer = findViewById(R.id.fl_player_container);
        mPosterView = findViewById(R.id.rl_player_poster);
        // Tapping the poster starts playback from the configured start position; before any config
        // has been stored the tap does nothing.
        mPosterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoConfig != null) {
                    startPlay(mVideoConfig.startPlayPos);
                }
            }
        });
        // Poster and downgrade views start hidden; setPlayerConfig and setMicroAppInfo decide when
        // they appear.
        mPosterView.hide();
        mDownGradeView = findViewById(R.id.rl_player_downgrade);
        mDownGradeView.setVisibility(View.GONE);

        // A fresh wrapper starts at zero so its first startPlay is recognised as the first play.
        mPlayTimes = 0;
    }

    /**
     * Creates the player view on first use and replaces it only when the requested player type
     * differs, so repeated configs of the same type reuse one instance. Live flag and listener are
     * applied on every call, so setLive must be called before setPlayerConfig for a new value to
     * reach the player.
     */
    private void initPlayer(Context context, int playerType) {
        LogUtils.d(TAG, "BeePlayerViewWrapper, initPlayer, playerType=" + playerType);
        if (mPlayerView == null) {
            mPlayerView = new BeeVideoPlayerView(context, playerType);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            flPlayerContainer.addView(mPlayerView, params);
        } else {
            if (playerType != mPlayerView.getPlayerType()) {
                // Clears the container so the new player view is its only child.
                flPlayerContainer.removeAllViews();

                mPlayerView = new BeeVideoPlayerView(context, playerType);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                flPlayerContainer.addView(mPlayerView, params);
            }
        }

        mPlayerView.setLive(mIsLive);
        // Translates player callbacks into H5Event. Via postStateInfo (event type 0) the state
        // codes are 0 stopped, 1 playing, 2 paused, 3 buffering, 4 buffering end, 5 completed, 6
        // first frame. Other event types: 1 progress, 3 toolbar or float actions, 4 controls
        // shown, 5 view click, 7 definition info, 8 ups info, -1 error or pay info.
        mPlayerView.setBeeVideoPlayerListener(new DefaultBeeVideoPlayerListener() {
            @Override
            public void playerPlayCompletion() {
                // A looping video only reports completion and stays fullscreen with the screen
                // kept on. Otherwise it leaves fullscreen, shows the video thumbnail in the
                // player, reports completion and lets the screen sleep.
                if (mVideoConfig.isLooping) {
                    postStateInfo(5);
                } else {
                    exitFullScreen();
                    if (mVideoConfig != null) {
                        if (mPlayerView != null) {
                            mPlayerView.loadVideoThumb(mVideoConfig.videoId);
                        }
                    }
                    postStateInfo(5);
                    keepScreenOn(false);
                }
            }

            @Override
            public void playerStopped() {

                exitFullScreen();
                // With no poster configured (neither first frame nor a URL) the player shows the
                // video thumbnail; otherwise the poster view comes back over the stopped player.
                if (!mUIConfig.showFirstFrameAsPoster && TextUtils.isEmpty(mUIConfig.posterUrl)) {
                    if (mVideoConfig != null) {
                        if (mPlayerView != null) {
                            mPlayerView.loadVideoThumb(mVideoConfig.videoId);
                        }
                    }
                } else {
                    mPosterView.show();
                }
                postStateInfo(0);
                keepScreenOn(false);
                // A stop also closes any floating window, giving PLAYER_STOPPED as the reason so
                // the per-call listeners can tell it apart from a user close.
                if (mFloatingService != null && mPlayerView != null) {
                    mFloatingService.removeAll(FloatingParams.RemovedReason.PLAYER_STOPPED);
                }
            }

            @Override
            public void playerPlaying() {
                LogUtils.info(TAG, "playerPlaying, mPlayTimes=" + mPlayTimes);
                // Only reports playing once the first frame has been shown (mPlayTimes 2); see the
                // field for the sequence.
                if (mPlayTimes > 1) {
                    postStateInfo(1);
                }
                keepScreenOn(true);
            }

            @Override
            public void playerPaused() {
                postStateInfo(2);
                keepScreenOn(false);
            }

            @Override
            public void playerBuffering() {
                postStateInfo(3);
            }

            @Override
            public void playerBufferingEnd() {
                postStateInfo(4);
            }

            @Override
            public void onProgressUpdate(long currentPosition, long duration, long bufferingPosition) {
                // The poster is hidden on every progress tick, and each tick is forwarded as a
                // type 1 event carrying position, duration and buffered position.
                mPosterView.hide();
                H5Event h5Event = new H5Event(1, 0, "");
                h5Event.extra = new H5Event.TimeStruct(currentPosition, duration, bufferingPosition);
                if (mEventListener != null) {
                    mEventListener.onReceiveNativeEvent(h5Event);
                }
            }

            @Override
            public void onFirstFrameRendered() {
                LogUtils.info(TAG, "onFirstFrameRendered, mPlayTimes=" + mPlayTimes);
                // Only the first render after the first startPlay posts the playing state and
                // advances the counter; the first-frame state 6 is posted on every render.
                if (mPlayTimes == 1) {
                    postStateInfo(1);
                    mPlayTimes++;
                }
                mPosterView.hide();
                postStateInfo(6);
            }

            @Override
            public void onVideoSizeChanged(int width, int height, Bundle info) {
                LogUtils.info(TAG, "onVideoSizeChanged, width=" + width + ", height=" + height);
                // The size is kept for enterFloatingWindow's window size, and an open floating
                // window is resized to it right away.
                mVideoWidth = width;
                mVideoHeight = height;
                if (isFloating() && mFloatingService != null && mPlayerView != null) {
                    mFloatingService.adjustWindowSize(mPlayerView.getVideoView(),
                            FloatingParams.FloatingPosition.RIGHT, mVideoWidth, mVideoHeight);
                }
            }

            @Override
            public void onLossAudioFocus() {
                LogUtils.info(TAG, "onLossAudioFocus");
                // Losing audio focus closes the floating window with ANOTHER_PLAYER, a reason on
                // which the app-mode listeners stop playback.
                exitFloatingWindow(FloatingParams.RemovedReason.ANOTHER_PLAYER);
            }

            @Override
            public void playerToolbarAction(final String action, final Object other, boolean preferRequestDirection) {
                LogUtils.info(TAG, "playerToolbarAction, mContext=" + mContext + "action=" + action + ", other=" + other);
                // other is cast to Boolean, so this action must carry a Boolean payload. Entering
                // picks portrait when the video is taller than wide, else landscape. Unless the
                // player prefers its own direction, mRequestDirection then overrides: e.g. a
                // 1920x1080 video with requested 0 goes portrait. Any other stored value, such as
                // the initial -100, keeps the aspect-based choice.
                if ("action_toolbar_fullscreen".equals(action) && mContext instanceof Activity) {
                    boolean fullscreen = (Boolean) other;
                    if (fullscreen) {
                        Activity activity = (Activity) mContext;
                        // Example: a 720x1280 video gives 720 < 1280, so portrait; a square video
                        // falls to landscape.
                        int direction = ((mPlayerView != null) && mPlayerView.getVideoWidth() < mPlayerView.getVideoHeight()) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        if (!preferRequestDirection) {
                            // requested direction is given in degrees: 0, 90 or -90
                            if (mRequestDirection == 0) {
                                direction = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            } else if (mRequestDirection == 90) {
                                direction = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            } else if (mRequestDirection == -90) {
                                direction = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            }
                        }
                        enterFullScreen(activity, true, direction);
                        mPlayerView.setScreenDirection(direction);
                    } else {
                        Activity activity = (Activity) mContext;
                        // Leaving fullscreen always restores portrait, whatever orientation was
                        // used on entry.
                        enterFullScreen(activity, false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mPlayerView.setScreenDirection(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    // Posted after the layout change for both entering and leaving, as a type 3
                    // "fullscreen" event with no payload.
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "fullscreen", null);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if ("action_toolbar_play".equals(action)) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "play", null);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if ("action_center_play".equals(action)) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "centerplay", null);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if ("action_toolbar_mute".equals(action)) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "mute", other);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if ("action_error_replay".equals(action)) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "retry", other);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if ("action_mobilenet_play".equals(action)) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "mobilenetplay", other);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                }
            }

            @Override
            public void onViewClicked(Point touchPosition, Point slideDirection) {
                // Type 5 event; only the slide direction is forwarded as payload.
                H5Event h5Event = new H5Event(5, 0, "", slideDirection);
                if (mEventListener != null) {
                    mEventListener.onReceiveNativeEvent(h5Event);
                }
            }

            @Override
            public void playerError(int what, String extra, Bundle bundle) {
                LogUtils.d(TAG, "playerError, code=" + what + ", desc=" + extra + ", bundle=" + bundle);
                // Pay info is taken from the bundle only when it is a JSONObject and travels as
                // the payload of a type -1 event with the player's error code and description. The
                // screen may then sleep and the poster is hidden.
                JSONObject payInfo = null;
                if (bundle != null) {
                    Serializable s = bundle.getSerializable("pay-info");
                    if (s != null && s instanceof JSONObject) {
                        payInfo = (JSONObject) s;
                    }
                }
                H5Event h5Event = new H5Event(-1, what, extra, payInfo);
                if (mEventListener != null) {
                    mEventListener.onReceiveNativeEvent(h5Event);
                }

                keepScreenOn(false);
                mPosterView.hide();
            }

            @Override
            public void onPlayerInfo(int what, String strInfo, Bundle bundle) {
                // A non-empty pay-info object is forwarded as a type -1 event with code 0. The raw
                // "ups-raw" string is forwarded as a type 8 event with the info code only when
                // setMicroAppInfo enabled ups info for this app id.
                LogUtils.info(TAG, "onPlayerInfo, code=" + what + ", info=" + strInfo + ", bundle=" + bundle);
                String upsRaw = null;
                if (bundle != null) {
                    Serializable s = bundle.getSerializable("pay-info");
                    if (s != null && s instanceof JSONObject) {
                        JSONObject payInfo = (JSONObject) s;
                        if (payInfo.size() > 0) {
                            H5Event h5Event = new H5Event(-1, 0, strInfo, payInfo);
                            if (mEventListener != null) {
                                mEventListener.onReceiveNativeEvent(h5Event);
                            }
                        }
                    }
                    upsRaw = bundle.getString("ups-raw");
                }

                if (!TextUtils.isEmpty(upsRaw) && mEventListener != null && mEnableUpsInfo) {
                    H5Event upsEvent = new H5Event(8, what, upsRaw, null);
                    mEventListener.onReceiveNativeEvent(upsEvent);
                } else {
                    if (mEventListener != null) {
                        LogUtils.d(TAG, "onPlayerInfo, upsRaw is null or mEnableUpsInfo=" + mEnableUpsInfo);
                    }
                }
            }

            @Override
            public void onControlsShow(String controlName, boolean show, Object o1) {
                // Type 4 event; the payload is just whether the controls are now shown.
                H5Event h5Event = new H5Event(4, 0, "", show);
                if (mEventListener != null) {
                    mEventListener.onReceiveNativeEvent(h5Event);
                }
            }

            @Override
            public void onGetDefinitionInfo(DefinitionInfo info) {
                LogUtils.info(TAG, "onGetDefinitionInfo, updateQualityList, info=" + info);
                // Type 7 event carrying the definition info as payload.
                H5Event h5Event = new H5Event(7, 0, "", info);
                if (mEventListener != null) {
                    mEventListener.onReceiveNativeEvent(h5Event);
                }
            }
        });
    }

    /**
     * Events raised before a listener is set are dropped, since every post checks mEventListener
     * for null.
     */
    public void setEventListener(IEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Null configs are ignored. A downgraded app or video stops here; otherwise the id is
     * transformed, the player created or reused, the poster loaded and, with autoPlay, playback
     * started. An unchanged config pair returns early, which also skips autoplay.
     */
    public void setPlayerConfig(VideoConfig videoConfig, UIConfig uiConfig, boolean autoPlay) {
        LogUtils.info(TAG, "setPlayerConfig, key=" + mKey + ", videoConfig=" + videoConfig + ", uiConfig=" + uiConfig);
        if (videoConfig == null || uiConfig == null) {
            return;
        }
        // When downgraded, the downgrade view covers the player, playback is stopped and the new
        // config is not stored, so a later poster tap still uses any earlier config.
        if (isDownGrade(mAppId, videoConfig.videoId)) {
            LogUtils.d(TAG, "setPlayerConfig, is Downgrade!!!!!!!!!!");
            mDownGradeView.setVisibility(View.VISIBLE);
            stopPlay();

            if (mEventListener != null && !mHasPostDowngradeInfo) {
                mHasPostDowngradeInfo = true;
                H5Event event = new H5Event(-1, 10000, "", null);
                mEventListener.onReceiveNativeEvent(event);
            }
            return;
        } else {
            mDownGradeView.setVisibility(View.GONE);
        }

        // An empty id becomes a single space so the non-empty check below still lets the id
        // transform and player creation run; this rewrites the caller's object.
        if (TextUtils.isEmpty(videoConfig.videoId)) {
            videoConfig.videoId = " ";
        }

        if (mVideoConfig != null && mVideoConfig.equals(videoConfig)
                && mUIConfig != null && mUIConfig.equals(uiConfig)) {
            LogUtils.d(TAG, "setPlayerConfig, videoConfig and uiConfig not changed, just return!!");

            return;
        }

        mVideoConfig = videoConfig;
        mUIConfig = uiConfig;

        // Default player type 3; extraInfo srcType 10 or 11 selects type 1. A failure reading
        // srcType is logged and keeps the default, and transformId below may replace the type
        // again.
        int mediaType = 3;
        if (mVideoConfig.extraInfo != null) {
            try {
                int srcType = mVideoConfig.extraInfo.getIntValue("srcType");

                if (srcType == 10 || srcType == 11) {
                    mediaType = 1;
                }
                LogUtils.e(TAG, "setPlayerConfig, srcType=" + srcType + ", final player type=" + mediaType);
            } catch (Exception e) {
                LogUtils.e(TAG, "setPlayerConfig, parse extraInfo exception, type=" + mediaType);
            }
        }
        LogUtils.info(TAG, "setPlayerConfig, after parse extraInfo, type=" + mediaType);

        // Defaults to true and is replaced by the transform result; it ends up in
        // mUIConfig.needYoukuWaterMark before the configs reach the player.
        boolean needWaterMark = true;
        //videoId transform
        if (videoConfig != null && !TextUtils.isEmpty(videoConfig.videoId)) {
            // The transform yields the id the player will use (written back into the config), the
            // watermark flag and the final player type, which initPlayer uses to create or swap
            // the player view.
            BeeIDTransUtils.PlayerCoreInfo playerCoreInfo = BeeIDTransUtils.transformId(videoConfig.videoId, mediaType, true, mAppId);
            videoConfig.videoId = playerCoreInfo.id;
            needWaterMark = playerCoreInfo.needWaterMark;
            mediaType = playerCoreInfo.playerType;

            initPlayer(mContext, mediaType);
        }

        if (mPlayerView != null) {
            mPlayerView.setAppId(mAppId, mAppVersion);
        }
        // poster url transform
        mPosterView.setConfig(mUIConfig);
        // The poster shows when either first-frame poster or a poster URL is set. A URL is
        // transformed and loaded directly; otherwise a frame is taken from the video, with
        // extraInfo's non-empty "ccode" overriding youkuCCode, and the flag for player type 1 is
        // passed along.
        if (mUIConfig.showFirstFrameAsPoster || !TextUtils.isEmpty(mUIConfig.posterUrl)) {
            mPosterView.show();
            if (!TextUtils.isEmpty(mUIConfig.posterUrl)) {
                BeeIDTransUtils.PlayerCoreInfo playerCoreInfo = BeeIDTransUtils.transformId(mUIConfig.posterUrl, mediaType, false, mAppId);
                mPosterView.loadFrameFromUrl(playerCoreInfo.id, mUIConfig.posterSize);
            } else {
                String ccode = mVideoConfig.youkuCCode;
                if (videoConfig.extraInfo != null) {
                    String temp = videoConfig.extraInfo.getString("ccode");
                    if (!TextUtils.isEmpty(temp)) {
                        ccode = temp;
                    }
                }
                mPosterView.loadFrameFromVideo(mVideoConfig.videoId, ccode, needWaterMark, mediaType == 1, mUIConfig.posterSize); // 此处需要区分本地视频与网络在线视频
            }
        } else {
            mPosterView.hide();
        }

        if (mPlayerView != null) {
            if (needWaterMark) {
                mUIConfig.needYoukuWaterMark = true;
            } else {
                mUIConfig.needYoukuWaterMark = false;
            }
            mPlayerView.setPlayerConfig(mVideoConfig, mUIConfig);
            // Autoplay is skipped when the player reports itself paused.
            if (autoPlay && !mPlayerView.isPaused()) {
                startPlay(videoConfig.startPlayPos);
            }
        }
    }

    /**
     * "page" and "miniprogram" use the in-app view floating service, "app" uses the window
     * floating service; any other value leaves the type NONE, so the lifecycle hooks never float.
     */
    public void setFloatingMode(String mode) {
        mFloatingType = FloatingParams.WindowType.NONE;
        if ("page".equals(mode)) {
            mFloatingType = FloatingParams.WindowType.PAGE;
            mFloatingService = BeeFloatingViewService.initView(LauncherApplicationAgent.getInstance().getApplicationContext());
        } else if ("miniprogram".equals(mode)) {
            mFloatingType = FloatingParams.WindowType.MINI_PROGRAM;
            mFloatingService = BeeFloatingViewService.initView(LauncherApplicationAgent.getInstance().getApplicationContext());
        } else if ("app".equals(mode)) {
            mFloatingService = BeeFloatingWindowService.initView(LauncherApplicationAgent.getInstance().getApplicationContext());
            mFloatingType = FloatingParams.WindowType.ALIPAY_APP;
        }
    }

    /**
     * True only for app-wide floating while a floating window is actually shown.
     */
    public boolean isGlobalFloating() {
        return (mFloatingType == FloatingParams.WindowType.ALIPAY_APP) && mIsFloating;
    }

    /**
     * Empty JSON is ignored, as is a call before the player exists.
     */
    public void updateQualityList(String jsonValue) {
        if (!TextUtils.isEmpty(jsonValue)) {
            if (mPlayerView != null) {
                mPlayerView.updateQualityList(jsonValue);
            }
        }
    }

    /**
     * Stores the owning page and app identity used by downgrade checks, ups-info gating, the
     * player's app id and the jump back from a floating window.
     */
    public void setMicroAppInfo(H5Page h5Page, String appId, String appVersion, String pageURL) {
        LogUtils.d(TAG, "setMicroAppInfo, appId=" + appId + ", appVersion=" + appVersion + ", pageUrl=" + pageURL);
        mH5Page = h5Page;
        mAppId = appId;
        mAppVersion = appVersion;
        mPageUrl = pageURL;

        if (isDownGrade(mAppId, "")) {
            mDownGradeView.setVisibility(View.VISIBLE);
        }

        //to deal with the enableupsinfo
        String enableUpsInfo = ConfigUtils.getConfigValue("beevideo_enable_ups_info");
        // Without the switch the flag keeps its previous value, false for a new wrapper.
        if (TextUtils.isEmpty(enableUpsInfo)) {
            return;
        }

        // Enabled when the switch string contains the app id as a substring, e.g. a value
        // "111;222" with app id "222" gives true.
        mEnableUpsInfo = enableUpsInfo.contains(mAppId);
        LogUtils.e(TAG, "setMicroAppInfo, mEnableUpsInfo=" + mEnableUpsInfo);
    }

    /**
     * Caches the player's snapshot and, only when one was produced, sends the local broadcast
     * "embedview.snapshot.complete" so the receiver can then call getSnapshot.
     */
    public void takeSnapshot() {
        LogUtils.info(TAG, "takeSnapshot");
        if (mPlayerView != null) {
            mSnapshot = mPlayerView.takeSnapshot();
            if (mSnapshot != null) {
                LogUtils.info(TAG, "takeSnapshot finished, mSnapshot.dimension=" + mSnapshot.getWidth() + "x" + mSnapshot.getHeight());
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                Intent intent = new Intent();
                intent.setAction("embedview.snapshot.complete");
                lbm.sendBroadcast(intent);
            }
        }
    }

    /**
     * Draws the cached snapshot stretched to exactly width x height into a new ARGB_8888 bitmap,
     * not keeping the aspect ratio (a 1280x720 snapshot asked for 640x640 is squeezed
     * horizontally). The string and map arguments are only logged, and null is returned when no
     * snapshot was taken.
     */
    public Bitmap getSnapshot(int width, int height, String s, String s1, Map<String, String> map) {
        LogUtils.d(TAG, "getSnapshot, width=" + width + ", height=" + height + ", s=" + s + ", s1=" + s1 + ", map=" + map);
        Bitmap result = null;
        if (mSnapshot != null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Rect dest = new Rect();
            dest.top = 0;
            dest.left = 0;
            dest.right = width;
            dest.bottom = height;
            canvas.drawBitmap(mSnapshot, null, dest, null);
        }
        return result;
    }

    public String getAppId() {
        return mAppId;
    }

    public int getVideoWidth(){
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setOwnerPageUrl(String ownerPageUrl) {
        mPageUrl = ownerPageUrl;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    /**
     * Page mode always attempts to float; the listener pauses on-demand video or stops live
     * streams unless the window went away because the view became visible again. Mini-program mode
     * floats only while playing in the foreground and pauses unless removed by page resume or
     * player stop. App mode floats only while playing and stops on a user close, a seizure or
     * another player.
     */
    public void showFloatingWindow() {
        if (mFloatingType == FloatingParams.WindowType.PAGE) {
            enterFloatingWindow(new DefaultFloatingListener() {
                @Override
                public void onPreDetach(View view, FloatingParams.RemovedReason reason) {
                    if (reason == FloatingParams.RemovedReason.VIEW_VIS_CHANGED) {
                        return;
                    }
                    if (mIsLive) {
                        stopPlay();
                    } else {
                        pausePlay();
                    }
                }
            });
        } else if (mFloatingType == FloatingParams.WindowType.MINI_PROGRAM){
            if (isPlaying() && !isBackGround()) {
                enterFloatingWindow(new DefaultFloatingListener() {
                    @Override
                    public void onPreDetach(View view, FloatingParams.RemovedReason reason) {
                        if (reason == FloatingParams.RemovedReason.PAGE_RESUMED
                                || reason == FloatingParams.RemovedReason.PLAYER_STOPPED) {
                            return;
                        }
                        pausePlay();
                    }
                });
            }
        } else if (mFloatingType == FloatingParams.WindowType.ALIPAY_APP) {
            if (isPlaying()) {
                enterFloatingWindow(new DefaultFloatingListener() {
                    @Override
                    public void onPreDetach(View view, FloatingParams.RemovedReason reason) {
                        if (reason == FloatingParams.RemovedReason.USER
                                || reason == FloatingParams.RemovedReason.SEIZED
                                || reason == FloatingParams.RemovedReason.ANOTHER_PLAYER) {
                            stopPlay();
                        }
                    }
                });
            }
        }
    }

    /**
     * Page mode closes with VIEW_VIS_CHANGED, which its listener ignores, so playback continues
     * inline; the other two modes reuse onPageResume, which can also restart playback paused by a
     * page pause.
     */
    public void hideFloatingWindow() {
        if (mFloatingType == FloatingParams.WindowType.PAGE) {
            exitFloatingWindow(FloatingParams.RemovedReason.VIEW_VIS_CHANGED);
        } else if (mFloatingType == FloatingParams.WindowType.MINI_PROGRAM || mFloatingType == FloatingParams.WindowType.ALIPAY_APP) {
            onPageResume();
        }
    }

    public void switchQuality(String definition) {
        if (mPlayerView != null) {
            mPlayerView.switchQuality(definition);
        }
    }

    /**
     * The first call on this wrapper asks the floating service to remove its windows for a new
     * player, so a video floating elsewhere gets out of the way; later calls skip that.
     */
    public void startPlay(long startPos) {
        LogUtils.info(TAG, "startPlay, key=" + mKey + ", time=" + startPos + "\uff0c mPlayTimes=" + mPlayTimes);
        if (mPlayTimes == 0) {
            mPlayTimes = 1;
            if (mFloatingService != null) {
                mFloatingService.removeForNewPlayer();
            }
        }
        if (mPlayerView != null) {
            mPlayerView.play(startPos);
            // Poster start runs only when a player exists, right after the play request.
            mPosterView.start();
        }
    }

    public void pausePlay() {
        LogUtils.info(TAG, "pausePlay, key=" + mKey);
        if (mPlayerView != null) {
            mPlayerView.pause();
        }
    }

    public void resumePlay() {
        LogUtils.info(TAG, "resumePlay, key=" + mKey);
        if (mPlayerView != null) {
             // Plays without a position, leaving the position to the player.
             mPlayerView.play();
        }
    }

    public void stopPlay() {
        LogUtils.info(TAG, "stopPlay, key=" + mKey);
        if (mPlayerView != null) {
            mPlayerView.stop();
        }
        // Pending permission and navigation-bar polls are cancelled even when no player exists, so
        // neither keeps running after a stop.
        mHandler.removeCallbacks(checkFloatingWindowPermissionRunnable);
        mHandler.removeCallbacks(hideNavRunnable);
    }

    public void setPlayRate(float rate) {
        LogUtils.info(TAG, "setPlayRate, mKey=" + mKey + ", rate=" + rate);

        if (mPlayerView != null) {
            mPlayerView.setPlayRate(rate);
        }
    }

    public void setOutputSurface(Surface surface) {
        LogUtils.info(TAG, "setOutputSurface, surface=" + surface);
        // A null surface or a missing player is only logged.
        if (mPlayerView != null && surface != null) {
            mPlayerView.setOutputSurface(surface);
        } else {
            LogUtils.d(TAG, "setOutputSurface, invalid param or mPlayerView");
        }
    }

    public void setMute(boolean mute) {
        LogUtils.info(TAG, "setMute, mute=" + mute);
        if (mPlayerView != null) {
            mPlayerView.mute(mute);
        }

    }

    public void seekTo(long time) {
        LogUtils.info(TAG, "seekTo, dest=" + time);
        if (mPlayerView != null) {
            mPlayerView.seek(time);
        }
    }

    /**
     * Stops and releases the player and drops the reference; a later setPlayerConfig with a
     * changed config builds a new one through initPlayer.
     */
    public void destroyPlay() {
        LogUtils.info(TAG, "destroyPlay, this=" + this);
        if (mPlayerView != null) {
            mPlayerView.stop();
            mPlayerView.release();
            mPlayerView = null;
        }
        LogUtils.info(TAG, "destroyPlay finished, this=" + this);
    }

    public boolean isPlaying() {
        if (mPlayerView != null) {
            return mPlayerView.isPlaying();
        }
        return false;
    }

    public boolean isBackGround() {
        // Without a floating service this reports foreground.
        return mFloatingService == null ? false : mFloatingService.isInBackground();
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Only page-mode floating reacts. A value of 1 closes the floating window; any other value
     * floats a playing video, and on a later removal for any reason but visibility it pauses
     * on-demand video or stops live streams.
     */
    public void visChanged(int visible) {
        LogUtils.info(TAG, "visChanged, visible=" + visible + ", key=" + mKey);
        if (mFloatingType != FloatingParams.WindowType.PAGE) {
            return;
        }
        if (visible == 1) {
            exitFloatingWindow(FloatingParams.RemovedReason.VIEW_VIS_CHANGED);
        } else {
            if (isPlaying()) {
                enterFloatingWindow(new DefaultFloatingListener() {
                    @Override
                    public void onPreDetach(View view, FloatingParams.RemovedReason reason) {
                        if (reason == FloatingParams.RemovedReason.VIEW_VIS_CHANGED) {
                            return;
                        }
                        if (mIsLive) {
                            stopPlay();
                        } else {
                            pausePlay();
                        }
                    }
                });
            }
        }
    }

    /**
     * Marks the page paused, then acts by floating type; a NONE or page type does nothing here
     * beyond that flag.
     */
    public void onPagePause() {
        LogUtils.d(TAG, "onPagePaused");
        mIsPageResumed = false;
        if (mFloatingType == FloatingParams.WindowType.MINI_PROGRAM) {
            if (isPlaying()) {
                // In the foreground a playing mini-program video floats. If the user closes that
                // float, the pause is marked so the next resume restarts playback; page resume and
                // player stop removals are ignored.
                if (!isBackGround()) {
                    enterFloatingWindow(new DefaultFloatingListener() {
                        @Override
                        public void onPreDetach(View view, FloatingParams.RemovedReason reason) {
                            if (reason == FloatingParams.RemovedReason.PAGE_RESUMED
                                    || reason == FloatingParams.RemovedReason.PLAYER_STOPPED) {
                                return;
                            }
                            if (reason == FloatingParams.RemovedReason.USER) {
                                mPausedByPagePause = true;
                            }
                            if (mIsLive) {
                                stopPlay();
                            } else {
                                pausePlay();
                            }
                        }
                    });
                } else {
                    // Already in the background, floating is not attempted: the video is paused or
                    // the live stream stopped at once, and marked for restart on resume.
                    if (mIsLive) {
                        stopPlay();
                    } else {
                        pausePlay();
                    }
                    mPausedByPagePause = true;
                }
            }
        } else if (mFloatingType == FloatingParams.WindowType.ALIPAY_APP && isPlaying()) {
            FloatingPermission.Permission permission = FloatingPermission.checkPermission();
            // Only an unsupported device stops here; a missing permission goes on to
            // enterFloatingWindow, which requests it and polls.
            if (permission == FloatingPermission.Permission.NOT_SUPPORTED) {
                LogUtils.d(TAG, "onPagePaused, Floating NOT_SUPPORTED, return!");
                return;
            }

            enterFloatingWindow(new DefaultFloatingListener() {
                @Override
                public void onPreDetach(View view, FloatingParams.RemovedReason reason) {
                    if (reason == FloatingParams.RemovedReason.USER
                            || reason == FloatingParams.RemovedReason.SEIZED
                            || reason == FloatingParams.RemovedReason.ANOTHER_PLAYER) {
                        stopPlay();
                    }
                }
            });
        }
    }

    /**
     * For mini-program and app modes the float closes with PAGE_RESUMED, a reason neither mode's
     * listener acts on. Playback that a page pause stopped is restarted through startPlay with
     * position 0, clearing the mark first so it happens once.
     */
    public void onPageResume() {
        LogUtils.d(TAG, "onPageResume");
        mIsPageResumed = true;
        if (mFloatingType == FloatingParams.WindowType.MINI_PROGRAM || mFloatingType == FloatingParams.WindowType.ALIPAY_APP) {
            if (isFloating()) {
                exitFloatingWindow(FloatingParams.RemovedReason.PAGE_RESUMED);
            }
            if (mPausedByPagePause) {
                mPausedByPagePause = false;
                startPlay(0);
            }
        }
    }

    /**
     * Only app-wide floating outlives the page: a playing video moves into the system floating
     * window, stopped later on a user close, a seizure or another player.
     */
    public void onPageClosed() {
        LogUtils.d(TAG, "onPageClosed");
        mIsPageResumed = false;
        if (mFloatingType == FloatingParams.WindowType.ALIPAY_APP && isPlaying()) {
            FloatingPermission.Permission permission = FloatingPermission.checkPermission();
            if (permission == FloatingPermission.Permission.NOT_SUPPORTED) {
                LogUtils.d(TAG, "onPageClosed, Floating NOT_SUPPORTED, return!");
                return;
            }

            enterFloatingWindow(new DefaultFloatingListener() {
                @Override
                public void onPreDetach(View view, FloatingParams.RemovedReason reason) {
                    if (reason == FloatingParams.RemovedReason.USER
                            || reason == FloatingParams.RemovedReason.SEIZED
                            || reason == FloatingParams.RemovedReason.ANOTHER_PLAYER) {
                        stopPlay();
                    }
                }
            });
        }
    }

    public void onSwitchToPortrait() {
        LogUtils.info(TAG, "onSwitchToPortrait");
        // Only in-app floating reacts to orientation changes; the service is asked with the
        // current context whether the float can be shown.
        if (mFloatingType != FloatingParams.WindowType.MINI_PROGRAM && mFloatingType != FloatingParams.WindowType.PAGE) {
            return;
        }

        if (mFloatingService != null && isFloating()) {
            mFloatingService.canShow(mContext);
        }
    }

    public void onSwitchToLandscape() {
        LogUtils.info(TAG, "onSwitchToLandscape");
        // Same handling as onSwitchToPortrait for the landscape switch.
        if (mFloatingType != FloatingParams.WindowType.MINI_PROGRAM && mFloatingType != FloatingParams.WindowType.PAGE) {
            return;
        }

        if (mFloatingService != null && isFloating()) {
            mFloatingService.canShow(mContext);
        }
    }

    /**
     * Does nothing while floating, or without a context, service or player, or when the remote
     * switch "beevideo_enable_floating_window" (default true) is off. App mode moves the whole
     * player container into the float in simple mode; the other modes detach only the video view.
     * The wrapper's listener clears mIsFloating, forwards detach to the caller's listener and puts
     * the view back afterwards.
     */
    public void enterFloatingWindow(DefaultFloatingListener floatingListener) {
        LogUtils.info(TAG, "enterFloatingWindow");
        if (isFloating() || mContext == null || mFloatingService == null || mPlayerView == null) {
            LogUtils.d(TAG, "enterFloatingWindow, params invalid, return!");
            return;
        }

        //open condition
        if (!ConfigUtils.getConfigBoolean("beevideo_enable_floating_window", true)) {
            LogUtils.d(TAG, "enterFloatingWindow, beevideo_enable_floating_window is false, return!");
            return;
        }

        if (mFloatingType == FloatingParams.WindowType.ALIPAY_APP) {
            FloatingPermission.Permission permission = FloatingPermission.checkPermission();
            // Without permission, floating is deferred: permission is requested, playback paused,
            // the listener kept and the 500 ms poll started. mIsFloating stays false, so a later
            // call can try again.
            if (permission == FloatingPermission.Permission.NO_PERMISSION) {
                LogUtils.d(TAG, "enterFloatingWindow, has no floating-window-permission, return!");
                FloatingPermission.requestPermission(mContext);
                pausePlay();
                mFloatingListener = floatingListener;
                mHandler.postDelayed(checkFloatingWindowPermissionRunnable, 500);
                return;
            }
        }

        mIsFloating = true;
        mFloatingListener = floatingListener;

        // Before onVideoSizeChanged has run the float uses 360x640; after a 1920x1080 report it is
        // sized from those values instead.
        int width = (mVideoWidth > 0) ? mVideoWidth : 360;
        int height = (mVideoHeight > 0) ? mVideoHeight : 640;
        View floatView;
        if (mFloatingType == FloatingParams.WindowType.ALIPAY_APP) {
            // The container's index is saved so onPostDetach can put it back at the same position;
            // fullscreen uses the same field, so both modes are not expected at once.
            mPlayerLayoutIndex = flOuterContainer.indexOfChild(flPlayerContainer);
            flOuterContainer.removeView(flPlayerContainer);
            floatView = flPlayerContainer;

            mPlayerView.enterSimpleMode();
        } else {
            floatView = mPlayerView.getAndRemoveVideoView();
        }

        mFloatingService.addToWindow(mContext, floatView, FloatingParams.FloatingPosition.RIGHT, width, height, new DefaultFloatingListener() {
            @Override
            public void onPreDetach(View view, FloatingParams.RemovedReason reason) {
                LogUtils.d(TAG, "Floating Window,onPreDetachFromWindow, reason=" + reason);
                // The flag is cleared before forwarding, so the caller's listener already sees the
                // wrapper as not floating.
                mIsFloating = false;
                if (mFloatingListener != null) {
                    mFloatingListener.onPreDetach(view, reason);
                }
            }

            @Override
            public void onPostDetach(View view, FloatingParams.RemovedReason reason) {
                LogUtils.d(TAG, "Floating Window,onPostDetachFromWindow");
                // Re-attachment is posted to the main handler instead of done inline, so it runs
                // after the floating service's detach call has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFloatingType == FloatingParams.WindowType.ALIPAY_APP) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            flOuterContainer.addView(flPlayerContainer, mPlayerLayoutIndex, params);
                        } else if (mPlayerView != null) {
                            mPlayerView.addVideoViewBack();
                        }
                    }
                });
            }

            @Override
            public void onUserAction(View view, FloatingParams.UserAction action) {
                LogUtils.d(TAG, "onUserAction, action=" + action);
                // App-wide floating reports no user actions; the in-app float reports close and
                // tap as type 3 events, and a tap also navigates back to the page that owns the
                // video.
                if (mFloatingType == FloatingParams.WindowType.ALIPAY_APP) {
                    return;
                }

                if (action == FloatingParams.UserAction.CLOSE_CLICKED) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "float_view_close", null);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                } else if (action == FloatingParams.UserAction.VIEW_CLICKED) {
                    if (mEventListener != null) {
                        H5Event h5Event = new H5Event(3, 0, "float_view", null);
                        mEventListener.onReceiveNativeEvent(h5Event);
                    }
                    jumpToSourcePage();
                }
            }

            @Override
            public void onPausedChanged(View view, boolean paused) {
                // Play/pause toggles inside the in-app float drive the player directly; the
                // app-wide float ignores them.
                if (mFloatingType == FloatingParams.WindowType.ALIPAY_APP) {
                    return;
                }
                if (paused) {
                    pausePlay();
                } else {
                    resumePlay();
                }
            }

            @Override
            public void onSimpleModeChanged(View view, boolean simple) {
                // Simple-mode switching applies only to the app-wide float, which carries the full
                // player with its controls.
                if (mFloatingType != FloatingParams.WindowType.ALIPAY_APP) {
                    return;
                }

                if (simple) {
                    mPlayerView.enterSimpleMode();
                } else {
                    mPlayerView.exitSimpleMode();
                }

            }
        });
    }

    public void exitFloatingWindow(FloatingParams.RemovedReason reason) {
        // Without an open float, service or player nothing happens; otherwise the flag drops first
        // and the reason reaches the per-call listener through onPreDetach.
        if (!isFloating() || mFloatingService == null || mPlayerView == null) {
            return;
        }

        LogUtils.d(TAG, "exitFloatingWindow, reason=" + reason);
        mIsFloating = false;
        mFloatingService.removeAll(reason);
    }

    private void jumpToSourcePage() {
        // In the container with a page object, the owning page is located in the app's page stack
        // and popped to only when it lies below the top (negative steps). Otherwise, the part of
        // the page URL after the first '#' becomes the page parameter of a startapp scheme with
        // the app id; a URL without '#' means no jump.
        if (mH5Page != null && mH5Page instanceof Page && mH5Page.isNebulaX()
                && mH5Page.getSession() != null && !TextUtils.isEmpty(mPageUrl)) {
            Page page = (Page) mH5Page;
            App app = page.getApp();
            mH5Page.getSession().getId();
            int steps = calculateSteps(app, mH5Page.hashCode(), mPageUrl);
            LogUtils.d(TAG, "jumpToSourcePage, steps=" + steps);
            if (steps < 0) {
                app.popTo(steps, false, null);
            }
        } else if (!TextUtils.isEmpty(mPageUrl) && !TextUtils.isEmpty(mAppId)) {
            // open the source page through its scheme
            int index = mPageUrl.indexOf("#");
            if (index < 0) {
                return;
            }
            String path = mPageUrl.substring(index + 1);
            LogUtils.info(TAG, "jumpToSourcePage, page=" + path);
            String schema = "alipays://platformapi/startapp?appId=" + mAppId + "&page=" + path;
            LogUtils.info(TAG, "jumpToSourcePage, schema=" + schema);
            SchemeService schemeService = MicroServiceUtil.getMicroService(SchemeService.class);
            if (schemeService != null) {
                Uri uri = Uri.parse(schema);
                schemeService.process(uri);
            }
        }
    }

    /**
     * Scans pages from index 0 and stops at the first one matching by hash code or by page URI,
     * whichever comes first in that order. Steps are i - childCount + 1: with 5 pages and a match
     * at index 2 that is -2 (pop two pages), a match at the top gives 0, and no match or bad input
     * also gives 0.
     */
    private int calculateSteps(App app, int hashCode, String pageURL) {
        LogUtils.d(TAG, "calculateSteps, hashCode=" + hashCode + ", pageUrl=" + pageURL);
        if (app == null || TextUtils.isEmpty(pageURL)) {
            LogUtils.d(TAG, "calculateSteps, param invalid");
            return 0;
        }

        int steps = 0;
        int childCount = app.getChildCount();
        LogUtils.d(TAG, "calculateSteps, childCount=" + childCount);
        for (int i = 0; i < childCount; i++) {
            Page page = app.getPageByIndex(i);
            if (page != null && page.hashCode() == hashCode) {
                LogUtils.d(TAG, "calculateSteps, found by hashCode, i=" + i);
                steps = i - childCount + 1;
                break;
            }
            if (page != null && pageURL.equals(page.getPageURI())) {
                LogUtils.d(TAG, "calculateSteps, found by pageUrl, i=" + i);
                steps = i - childCount + 1;
                break;
            }
        }
        LogUtils.d(TAG, "calculateSteps finished, ret=" + steps);
        return steps;
    }

    public boolean isFloating() {
        return mIsFloating;
    }

    /**
     * Read by initPlayer and the floating listeners, which stop live streams where they would
     * pause on-demand video.
     */
    public void setLive(boolean isLive) {
        mIsLive = isLive;
    }

    public boolean isFullScreen() {
        LogUtils.info(TAG, "isFullScreen, return " + mIsFullScreen);
        return mIsFullScreen;
    }

    /**
     * Degrees as read by the fullscreen toolbar action: 0 portrait, 90 landscape, -90 reverse
     * landscape.
     */
    public void setFullScreenDirection(int direction) {
        mRequestDirection = direction;
    }

    /**
     * Ignored while floating. Stores the requested direction for the fullscreen toolbar action and
     * asks the player to switch into fullscreen.
     */
    public void enterFullScreen(int direction) {
        if (isFloating()) {
            return;
        }
        mRequestDirection = direction;
        if (mPlayerView != null) {
            mPlayerView.switchFullScreen(true, false);
        }
    }

    public void exitFullScreen() {
        // Ignored while floating, also when reached from the completion and stop callbacks.
        if (isFloating()) {
            return;
        }
        if (mPlayerView != null) {
            mPlayerView.switchFullScreen(false, false);
        }
    }

    /**
     * A decor view that is not a ViewGroup aborts before any state changes. Entering saves window
     * flags and system UI visibility, sets the orientation, moves the player container into the
     * decor view at full size and schedules bar hiding. Leaving reverses this with the saved
     * index, flags and visibility, so calls should alternate enter and exit.
     */
    private void enterFullScreen(Activity activity, boolean enter, int direction) {
        LogUtils.info(TAG, "enterFullScreen, activity=" + activity + ", fullScreen=" + enter);

        if (!(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            LogUtils.d(TAG, "error, decor view is not of ViewGroup");
            return;
        }

        mIsFullScreen = enter;
        // Only landscape and reverse landscape count as "horizontal"; portrait or any other value
        // is "vertical". The type 2 event also carries the new fullscreen flag.
        String onScreen = (direction != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                direction != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) ? "vertical" : "horizontal";
        H5Event h5Event = new H5Event(2, 0, onScreen, mIsFullScreen);
        if (mEventListener != null) {
            mEventListener.onReceiveNativeEvent(h5Event);
        }

        if (mIsFullScreen) {
            LogUtils.info(TAG, "do full screen");
            // Captured before the bars are hidden, so leaving fullscreen restores the window as it
            // was beforehand.
            lastFlags = activity.getWindow().getAttributes().flags;
            lastVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();

            activity.setRequestedOrientation(direction);
            mCurrentDirection = direction;

            mPlayerLayoutIndex = flOuterContainer.indexOfChild(flPlayerContainer);
            flOuterContainer.removeView(flPlayerContainer);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(flPlayerContainer, params);

            // Bar hiding is deferred until the orientation request has taken effect; see
            // hideNavRunnable.
            mHandler.postDelayed(hideNavRunnable, HIDE_DELAY);

            LogUtils.info(TAG, "do full screen finished");
        } else {
            LogUtils.info(TAG, "do normal");
            activity.setRequestedOrientation(direction);
            mCurrentDirection = direction;

            ((ViewGroup) activity.getWindow().getDecorView()).removeView(flPlayerContainer);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Re-inserted at the index saved on entry, keeping the container's order among the
            // outer container's children.
            flOuterContainer.addView(flPlayerContainer, mPlayerLayoutIndex, params);

            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags = lastFlags;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().getDecorView().setSystemUiVisibility(lastVisibility);

            LogUtils.info(TAG, "do normal finished");
        }
    }

    private void postStateInfo(int status) {
        LogUtils.e(TAG, "postStateInfo, code=" + status);
        // Type 0 event whose code field holds the player state listed above the player listener.
        H5Event h5Event = new H5Event(0, status, null);
        if (mEventListener != null) {
            mEventListener.onReceiveNativeEvent(h5Event);
        }
    }

    private void keepScreenOn(boolean on) {
        // Only an Activity context has a window to flag; other contexts leave the screen timeout
        // alone.
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * 是否降级显示
     */
    protected boolean isDownGrade(String appId, String videoUrl) {
        // An empty video URL never downgrades. A "beevideo_force_downgrade" value of "true" (any
        // case) downgrades everything; otherwise the JSON in "beevideo_force_downgrade_common" is
        // checked, first its "appid_list" of ';'-separated exact app ids (e.g. "111;222" matches
        // app "222"), then its "url_list" of strings contained in the video URL. Any exception,
        // such as bad JSON or encoding, results in false.
        LogUtils.info(TAG, "isDownGrade, appid=" + appId + ", url=" + videoUrl);
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }

        try {
            String forceDowngrade = ConfigUtils.getConfigValue("beevideo_force_downgrade");
            LogUtils.info(TAG, "isDownGrade, value for key beevideo_force_downgrade=" + forceDowngrade);
            if (!TextUtils.isEmpty(forceDowngrade) && "true".equalsIgnoreCase(forceDowngrade)) {
                return true;
            }

            String realUrl = URLDecoder.decode(videoUrl, "UTF-8");

            String force = ConfigUtils.getConfigValue("beevideo_force_downgrade_common");
            LogUtils.info(TAG, "isDownGrade, value for key beevideo_force_downgrade_common=" + force);
            if (!TextUtils.isEmpty(force)) {
                JSONObject config = JSONObject.parseObject(force);
                if (config != null) {
                    if (config.containsKey("appid_list") && config.getString("appid_list") != null) {
                        String value = config.getString("appid_list");
                        LogUtils.info(TAG, "isDownGrade, value for key appid_list=" + force);
                        if (!TextUtils.isEmpty(value)) {
                            String[] list = value.split(";");
                            if (list != null && list.length > 0) {
                                for (String id : list) {
                                    if (!TextUtils.isEmpty(id) && id.equals(appId)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }

                    if (config.containsKey("url_list") && config.getJSONArray("url_list") != null) {
                        JSONArray jsonArray = config.getJSONArray("url_list");
                        LogUtils.info(TAG, "isDownGrade, value for key url_list=" + jsonArray);
                        if (jsonArray != null && jsonArray.size() > 0) {
                            for (Object u : jsonArray) {
                                if (u != null && u instanceof String) {
                                    String url = (String) u;
                                    if (!TextUtils.isEmpty(url)) {
                                        // Both the listed URL and the video URL are URL-decoded
                                        // before the substring test, so encoded and plain forms of
                                        // the same address match.
                                        if (realUrl.contains(URLDecoder.decode(url, "UTF-8"))) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            //do nothing
        }

        LogUtils.d(TAG, "isDownGrade, after parse config, return false!");
        return false;
    }

    /**
     * The single callback through which every native event of this wrapper reaches the H5 side.
     */
    public interface IEventListener {
        void onReceiveNativeEvent(H5Event h5Event);
    }
}
