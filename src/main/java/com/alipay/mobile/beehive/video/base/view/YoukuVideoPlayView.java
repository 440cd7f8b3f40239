/*
 * Wraps a Youku player-service IPlayer in a FrameLayout that owns the TextureView container, turns
 * player callbacks into this view's listener callbacks and BeeEventBus posts, and handles
 * definition switching and frame capture. Calls must come in order: setVideoParams builds the
 * PlayVideoInfo and ccode, then setConfigParams builds the PlayerConfig, creates the player and
 * attaches its listeners and start interceptor, and only then does start hand videoInfo to the
 * player. setEventBus should come before setVideoParams, because definition lists are only kept
 * and posted when a bus is present. The static pToken and sToken are shared by every instance and
 * read lazily by the user-info callable. After release the player is null and every player-backed
 * method does nothing.
 */
package com.alipay.mobile.beehive.video.base.view;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;
import com.alipay.mobile.beehive.urltransform.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.NetworkUtil;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.definition.Definition;
import com.alipay.mobile.beehive.video.base.definition.DefinitionInfo;
import com.alipay.mobile.beehive.video.base.definition.DefinitionUtils;
import com.alipay.mobile.beehive.video.h5.YoukuLogProxy;
import com.alipay.mobile.beehive.video.h5.YoukuOrangeProxy;
import com.alipay.mobile.beehive.video.h5.YoukuUTProxy;
import com.alipay.mobile.beehive.video.h5.YoukuUpsLogProxy;
import com.alipay.mobile.beehive.video.hwdec.HWDecUtils;
import com.alipay.mobile.beehive.video.listeners.DefaultStatisticListener;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.utils.DrawingCacheUtils;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.common.logging.util.ExternalStorageUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.monitor.api.DevicePerformanceToolset;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.player.util.LocalPathProxy;
import com.alipay.player.util.LogProxy;
import com.alipay.player.util.OrangeConfigProxy;
import com.alipay.playerservice.BasePlayerImpl;
import com.alipay.playerservice.PlayVideoInfo;
import com.alipay.playerservice.PlayerConfig;
import com.alipay.playerservice.base.Chain;
import com.alipay.playerservice.base.IPlayer;
import com.alipay.playerservice.base.Interceptor;
import com.alipay.playerservice.data.BitStream;
import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.error.VideoRequestError;
import com.alipay.playerservice.listeners.SimplePlayerEventListener;
import com.alipay.playerservice.statistics.proxy.UtProxy;
import com.alipay.playerservice.util.PlayerUtil;
import com.alipay.playerservice.util.concurrent.Callable;
import com.ut.device.UTDevice;
import com.youku.upsplayer.util.UpsLogProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YoukuVideoPlayView extends FrameLayout {
    /**
     * Appends the instance hash code so log lines from several player views on screen can be told
     * apart.
     */
    private final String logTag = "YoukuVideoPlayView[" + hashCode() + "]";

    /**
     * Inflated in initViews. It hosts the TextureView and receives the video size, the scaling
     * mode and the release call.
     */
    private YoukuContainerView containerView;

    /**
     * Each listener is stored by its matching setter and read when the event fires; a null
     * listener means that event is simply dropped.
     */
    private OnPlayErrorListener playErrorListener;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;

    private OnInfoListener infoListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnUpsInfoListener upsInfoListener;
    private OnVideoFileSizeChangedListener fileSizeListener;
    private OnPendingStartListener pendingStartListener;
    private OnProgressUpdateListener progressListener;
    private OnStatisticsListener statisticsListener;
    /**
     * Kept so that start can apply the surface again when setPlayerSurface ran before the player
     * existed.
     */
    private Surface playerSurface;

    /**
     * These are static, so every setVideoParams call overwrites the tokens for all instances.
     * getUserInfoCallable reads them at call time, so the most recent values win.
     */
    private static String pToken;
    private static String sToken;
    /**
     * Filled by setVideoParams and consumed by setConfigParams for the UT init and the
     * PlayerConfig, so the order of those two calls matters.
     */
    private String ccode;

    /**
     * Optional. When it is set, decodeCore, hwDecode and the first-play cost are written into it.
     */
    protected VideoReportEvent mReportEvent;

    /**
     * Set only after all proxy setup in initViews succeeds, so an exception leaves it false and
     * the next constructed view tries again.
     */
    private static boolean proxiesInitialized = false;

    /**
     * Created in setConfigParams and cleared in release. Every public method checks it for null,
     * so calls made before configuration or after release are no-ops.
     */
    private volatile IPlayer player;
    private Context context;
    private PlayerConfig playerConfig;
    private PlayVideoInfo videoInfo;
    /**
     * Replaced from three sources: the user info parsed in setVideoParams, onVideoInfoReady and
     * onRealVideoStart. Each replacement happens only while eventBus is non-null.
     */
    private DefinitionInfo definitionInfo;
    private BeeEventBus eventBus;

    /**
     * Holds the start chain parked by the interceptor until proceedPendingStart releases it.
     */
    private Chain<Void> pendingChain;
    /**
     * Together with switchingDefinition and silentSwitch, set by the switch-definition bus
     * listener and read by the quality-change callbacks to choose which finished or failed event
     * to post.
     */
    private Definition selectedDefinition;

    /**
     * "true" or "false" as decided in onRealVideoStart; it stays empty until then.
     */
    private String hwDecodeFlag = "";
    /**
     * Reset to 0 by setVideoParams and read only in onPrepared. The local variable in
     * onRealVideoStart shadows it, so nothing in this view sets it above zero.
     */
    private long duration = 0;
    /**
     * Read by setConfigParams (play mode), by start (player looping), and by onCompletion and info
     * 3200. Changing it after setConfigParams does not change the play mode already configured.
     */
    private boolean looping = false;
    private boolean switchingDefinition = false;
    private boolean silentSwitch = false;

    // check if we have meet the renderStart state
    private boolean playbackStalled = true;

    /**
     * A value of -1 means unset. Both are read from the bundle only for live streams and are
     * handed to the player only when both are positive.
     */
    private float minCache = -1;
    private float maxCache = -1;
    /**
     * Re-applied after a successful definition switch, so a mute set through setMute carries over
     * to the new stream.
     */
    private int volume = 1; // 0 - mute, 1 - unmute

    /**
     * Bound to the main looper, so renderStartCheck always runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Polls every 20 ms after the real start until the playback position exceeds 200,
     * then reports 702 and 3 to the info listener once. Live streams (play type 4) report at once.
     * If playback is not running when a check fires, polling stops and no rendering start is
     * reported.
     */
    private Runnable renderStartCheck = new Runnable() {
        @Override
        public void run() {
            // A released player ends the polling loop without reporting anything.
            if (player != null) {
                int curPos = player.getCurrentPosition();
                LogUtils.debug(logTag, "RealStartRunnable, curPos=" + curPos);
                // Play type 4 is the value setVideoParams assigns when isLive is true.
                if (videoInfo != null && videoInfo.getPlayType() == 4) {
                    // live videos report rendering start without waiting for the position
                    LogUtils.warn(logTag, "[YoukuTextureView]PostRenderingStart");
                    if (infoListener != null) {
                        infoListener.onInfo(702, "", null);
                        infoListener.onInfo(3, null, null);
                    }
                } else if (curPos > 200 && infoListener != null) {
                    LogUtils.warn(logTag, "[YoukuTextureView]PostRenderingStart");
                    infoListener.onInfo(702, "", null);
                    infoListener.onInfo(3, null, null);
                } else {
                    if (isPlaying()) {
                        mainHandler.postDelayed(renderStartCheck, 20);
                    }
                }
            }
        }
    };

    /**
     * Registered in setEventBus in background thread mode and unregistered in release. Empty event
     * names and every other event are ignored.
     */
    private IEventSubscriber captureEventSubscriber = new IEventSubscriber() {
        @Override
        public void onEvent(String event, Object para) {
            if (TextUtils.isEmpty(event)) {
                return;
            }

            if ("beebus://consec/capture_one_frame".equals(event)) {
                captureOneFrame(event);
            }
        }
    };

    /**
     * All three constructors funnel into initViews, so the layout and the one-time proxies are set
     * up however the view is created.
     */
    public YoukuVideoPlayView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public YoukuVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public YoukuVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Builds a fresh PlayVideoInfo on each call, discarding the earlier one. Definition choice:
     * the default is 3; on Wi-Fi the device tier decides instead; a bundle "definition" of 0 or
     * more overrides both; mapDefinition then converts the result. Example: a high-tier device on
     * Wi-Fi with no definition key gives 4, which maps to 0; any non-Wi-Fi network gives 3, which
     * maps to 1.
     */
    public void setVideoParams(Bundle params) {
        LogUtils.info(logTag, "setVideoParams, bundle=" + params);
        videoInfo = new PlayVideoInfo();

        String playId = params.getString("videoId", "");

        int finalDefinition = 3;
        int deviceDefinition;

        // If the performance lookup throws, the device is treated as the higher tier, 4.
        try {
            DevicePerformanceToolset.LEVEL devLevel = MonitorFactory.getMonitorContext().getDevicePerformanceToolset().getPerformanceLevel(context);
            LogUtils.debug(logTag, "setVideoParams, deviceLevel=" + devLevel);
            switch (devLevel) {
                case UNKNOWN:
                case LOW:
                case MIDDLE:
                    deviceDefinition = 3;
                    break;
                default:
                    deviceDefinition = 4;
                    break;
            }
        } catch (Throwable throwable) {
            LogUtils.error(logTag, throwable);
            deviceDefinition = 4;
        }

        LogUtils.info(logTag, "setVideoParams 1, finalDefinition=" + deviceDefinition);
        NetworkUtil.Network network = NetworkUtil.getInstance().getNetwork(context);
        LogUtils.info(logTag, "setVideoParams 1, network=" + network);
        // Only Wi-Fi lets the device tier count; every other network keeps the default of 3.
        if (network == NetworkUtil.Network.NETWORK_WIFI) {
            finalDefinition = deviceDefinition;
        }

        LogUtils.info(logTag, "setVideoParams 2, finalDefinition=" + finalDefinition);

        int mDefinition = params.getInt("definition", -1);
        LogUtils.info(logTag, "setVideoParams 3, definition=" + mDefinition);
        // The default of -1, or any negative value, means the caller did not request a definition.
        if (mDefinition >= 0) {
            finalDefinition = mDefinition;
        }

        LogUtils.info(logTag, "setVideoParams 4, definition=" + finalDefinition);
        videoInfo.setDefinition(mapDefinition(finalDefinition));

        String showId = params.getString("showId", "");
        if (!TextUtils.isEmpty(showId)) {
            videoInfo.setShowId(showId);
        }

        // These static tokens are overwritten for all instances, not only this view.
        pToken = params.getString("ptoken", "");
        sToken = params.getString("stoken", "");
        ccode = params.getString("ccode", "");
        duration = 0;

        LogUtils.info(logTag, "setVideoParams, mCCode=" + ccode);

        boolean isDirectly = params.getBoolean("isDirectly", false);
        String directlyUrl = params.getString("directlyUrl", "");

        // When the parsed user info has a default definition, its url and type replace playId and
        // force direct play, overriding whatever isDirectly and directlyUrl the bundle carried.
        DefinitionInfo defInfo = DefinitionUtils.parseUserInfo(playId, mapDefinition(finalDefinition));

        LogUtils.debug(logTag, "setVideoParams, updateQualityList, mDefinitionInfo=" + definitionInfo);
        // Without an event bus the parsed info is thrown away and playId becomes the vid as it is.
        if (eventBus != null && defInfo != null) {
            definitionInfo = defInfo;
            // The list is posted only when there is a real choice, meaning more than one
            // definition.
            if (definitionInfo.getDefinitionList() != null && definitionInfo.getDefinitionList().size() > 1) {
                LogUtils.warn(logTag, "DEFINITION_INFO, post message, mDefinitionInfo=" + definitionInfo);
                PlayerEvent message = new PlayerEvent("beebus://playerinfo/get_definition_info");
                message.data = definitionInfo;
                eventBus.post(message);
            }

            Definition defaultDefinition = definitionInfo.getDefaultDefinition();
            if (defaultDefinition != null) {
                videoInfo.setVid(defaultDefinition.url);
                videoInfo.setDirectlyPlay(true);
                videoInfo.setPlayType(defaultDefinition.type);
                isDirectly = true;
                directlyUrl = defaultDefinition.url;
            }
        } else {
            videoInfo.setVid(playId);
        }

        // handle directly play
        if (isDirectly && !TextUtils.isEmpty(directlyUrl)) {
            LogUtils.info(logTag, "setVideoParams, isDirectly=" + isDirectly + ", directlyUrl=" + directlyUrl);
            videoInfo.setDirectlyPlay(true);
            // When the config value is absent the default is true. Boolean.parseBoolean returns
            // true only for "true" in any letter case, so any other text turns wrapping off.
            String enabledm3u8 = ConfigUtils.getConfigValue("enableM3u8UrlForDirectlyPlay");
            if (TextUtils.isEmpty(enabledm3u8)) {
                enabledm3u8 = "true";
            }
            boolean wrapUrlToM3u8;
            try {
                wrapUrlToM3u8 = Boolean.parseBoolean(enabledm3u8);
            } catch (Exception e) {
                // reset the value
                LogUtils.error(logTag, e);
                wrapUrlToM3u8 = true;
            }
            LogUtils.info(logTag, "setVideoParams, key=enableM3u8UrlForDirectlyPlay, val=" + enabledm3u8 + ", wrapUrlToM3u8=" + wrapUrlToM3u8);
            // Only http or https URLs may be wrapped as m3u8. A path such as "/sdcard/a.mp4" or an
            // rtmp URL always gets false.
            if (directlyUrl.startsWith("http")) {
                videoInfo.setWrapUrlToM3u8(wrapUrlToM3u8);
            } else {
                videoInfo.setWrapUrlToM3u8(false);
            }
            videoInfo.setUrl(directlyUrl);
            // A URL beginning with "/" is treated as a local file.
            if (directlyUrl.startsWith("/")) {
                videoInfo.setLocal(true);
            }
        }

        // Play type 4 makes renderStartCheck report at once. The cache bounds are only read for
        // live playback.
        boolean isLive = params.getBoolean("isLive", false);
        if (isLive) {
            videoInfo.setPlayType(4);
            minCache = params.getFloat("minCache", -1);
            maxCache = params.getFloat("maxCache", -1);
        }
    }

    /**
     * Needs setVideoParams to have run first, because it reads videoInfo and ccode. The user agent
     * has the form "AlipayPlayerSdk;<versionName>;Android;<release>;<model>". It ends by creating
     * or reusing the player and attaching the event listener, statistic listener and pending-start
     * interceptor.
     */
    public void setConfigParams(Bundle params) {
        LogUtils.info(logTag, "setConfigParams, bundle=" + params);

        String appVersion = getVersionName();
        String userAgent = "AlipayPlayerSdk;" + appVersion;
        userAgent += ";Android;";
        userAgent += Build.VERSION.getRELEASE() + ";";
        userAgent += Build.getMODEL();

        LogUtils.info(logTag, "setConfigParams, ua=" + userAgent);

        String deviceId = "";
        String clientIp = "";
        // When needInfo is false, the UT init receives an empty device id and an empty client IP.
        boolean needInfo = params.getBoolean("needInfo", false);
        if (needInfo) {
            try {
                deviceId = UTDevice.getUtdid(context);
            } catch (Exception e) {
                LogUtils.error(logTag, e);
            }
            clientIp = PlayerUtil.getClientIp(context);
        }

        String youkuAppId = "YOUR_YOUKU_APP_ID";
        LogUtils.info(logTag, "setConfigParams, appId=" + youkuAppId + ", appVersion=" + appVersion + ", utdid=" + deviceId + ", clientIp=" + clientIp);
        UtProxy.getInstance().init2(ccode, youkuAppId, appVersion, clientIp, deviceId, new YoukuUTProxy());

        playerConfig = new PlayerConfig().setCcode(ccode).setSdkVersion("1.0.0").setUserAgent(userAgent).setAppVersion(appVersion).setUserInfoCallable(getUserInfoCallable());

        String ups_domain = params.getString("ups_domain");
        String ups_host = params.getString("ups_host");
        String ups_ip = params.getString("ups_ip");

        String appId = params.getString("appId");

        // Hardware decoding needs both the app id check and the URL domain check to pass.
        String playUrl = videoInfo.isDirectlyPlay() ? videoInfo.getVid() : videoInfo.getUrl();
        boolean canUseHWDecode = HWDecUtils.canUseHWDecodeByAppId(appId) && HWDecUtils.canUseHWDecodeByUrlDomain(playUrl);
        LogUtils.info(logTag, "setConfigParams, canUseHWDecode=" + canUseHWDecode);
        playerConfig.setHWDecodeEnabled(canUseHWDecode);

        // The code tests containsKey, so an explicit false can force software decoding even when
        // the checks above allowed hardware.
        if (params.containsKey("enableHWDecode")) {
            boolean enableHWDecode = params.getBoolean("enableHWDecode", false);
            LogUtils.info(logTag, "setConfigParams, enableHWDecode is set, forceHWDecode=" + enableHWDecode);
            playerConfig.setHWDecodeEnabled(enableHWDecode);
        }

        // The report event is only marked when hardware is on; otherwise decodeCore keeps its
        // earlier value.
        if (mReportEvent != null && playerConfig.isHWDecodeEnabled()) {
            mReportEvent.decodeCore = "hardware";
        }

        // Posts the decoder label on the bus so other components can display which decoder is in
        // use.
        if (eventBus != null) {
            PlayerEvent event = new PlayerEvent("beebus://playerinfo/get_hwdec_info");
            event.text = playerConfig.isHWDecodeEnabled() ?
                    "Hard Decoder" : "Soft Decoder";
            eventBus.post(event);
        }

        if (!TextUtils.isEmpty(ups_domain)) {
            LogUtils.info(logTag, "setUpsDomainHost, ups_domain=" + ups_domain);
            playerConfig.setUpsUrl(ups_domain);
        }
        if (!TextUtils.isEmpty(ups_host)) {
            playerConfig.setUpsHost(ups_host);
        }
        // When no ups_ip is given, the default URL and host are set afterwards, replacing any
        // ups_domain and ups_host applied just above.
        if (!TextUtils.isEmpty(ups_ip)) {
            playerConfig.setUpsIp(ups_ip);
        } else {
            playerConfig.setUpsUrl("https://ups.youku.com").setUpsHost("ups.youku.com");
        }

        // setLooping has to be called before this method for play mode 3 to be set.
        if (looping) {
            playerConfig.setPlayMode(3);
        }

        // An existing player is kept and start2 is called on it; otherwise a new one is built from
        // playerConfig.
        if (player != null) {
            player.start2();
        } else {
            player = new BasePlayerImpl(context, playerConfig);
        }
        // Both bounds must be positive; one unset value (-1) skips the live buffer setting
        // entirely.
        if (minCache > 0 && maxCache > 0) {
            player.addLiveBufferProperty(String.valueOf(minCache), String.valueOf(maxCache));
        }

        String playerAutoAdjustDefinition = ConfigUtils.getConfigValue("enable_player_track");
        LogUtils.debug(logTag, "setConfigParams, playerAutoAdjustDefinition=" + playerAutoAdjustDefinition);
        TextUtils.isEmpty(playerAutoAdjustDefinition);

        player.setEventListener(new SimplePlayerEventListener() {
            @Override
            public void onPreparing() {
                LogUtils.debug(logTag, "onPreparing");
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.debug(logTag, "onPrepared, mp=" + mp);
                if (preparedListener != null) {
                    Bundle bundle = new Bundle();
                    if (duration > 0) {
                        bundle.putLong("duration", duration);
                    } else {
                        bundle.putLong("duration", player.getVideoWidth());
                    }
                    preparedListener.onPrepared2(bundle);
                }

                if (infoListener != null) {
                    if (!playbackStalled) {
                        LogUtils.debug(logTag, "onPrepared, send MEDIA_INFO_BUFFERING_END");
                        infoListener.onInfo(702, "", null);
                    }
                }

                playbackStalled = false;
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.debug(logTag, "onCompletion, mIsLooping=" + looping + ", mPlayer=" + player);
                if (completionListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLooping", looping);
                    completionListener.onCompletion2(bundle);
                }

                if (looping && player != null) {
                    LogUtils.debug(logTag, "onCompletion, call playVideo again");
                    videoInfo.setStartPosition(0);
                    player.setVideoInfo(videoInfo);
                } else {
                    playbackStalled = true;
                }
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.warn(logTag, "onError, mp=" + mp + ", what=" + what + ", extra=" + extra);
                if (playerConfig.isHWDecodeEnabled()) {
                    if (what == 30000) {
                        if (extra == 16001) {
                            LogUtils.warn(logTag, "onError in HWDec configureVideo, switch To Software-Decoder");
                        } else if (extra == 16005) {
                            LogUtils.warn(logTag, "onError in HWDec OOM, switch To Software-Decoder");
                        } else if (extra == 16002) {
                            LogUtils.warn(logTag, "onError in HWDec dequeueBuffer, switch To Software-Decoder");
                            // Only the dequeueBuffer case resumes at the failure point. A failure
                            // at 12000 ms restarts at 12000, while the other cases reuse whatever
                            // start position videoInfo already held.
                            int curPos = player.getCurrentPosition();
                            videoInfo.setStartPosition(curPos);
                        }
                        // switch HWDec to SWDec
                        playerConfig.setHWDecodeEnabled(false);
                        if (mReportEvent != null && playerConfig.isHWDecodeEnabled()) {
                            mReportEvent.decodeCore = "software";
                        }
                        // Hands videoInfo back to the player so playback begins again under the
                        // software setting.
                        player.start2();
                        player.setVideoInfo(videoInfo);

                        // Posts the decoder label again so any display follows the fallback.
                        if (eventBus != null) {
                            PlayerEvent event = new PlayerEvent("beebus://playerinfo/get_hwdec_info");
                            event.text = playerConfig.isHWDecodeEnabled() ?
                                    "Hard Decoder" : "Soft Decoder";
                            eventBus.post(event);
                        }
                        return true;
                    }
                }
                if (playErrorListener != null) {
                    playErrorListener.onPlayError(what, String.format("%d", extra), null, false);
                }

                playbackStalled = true;
                return true;
            }

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                LogUtils.debug(logTag, "onSeekComplete, mp=" + mp);
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete2(null);
                }
            }

            @Override
            public void onStart() {
                LogUtils.debug(logTag, "onStart");
            }

            @Override
            public void onPause() {
                LogUtils.debug(logTag, "onPause");
            }

            @Override
            public void onRelease() {
                LogUtils.debug(logTag, "onRelease");
            }

            @Override
            public void onStartLoading() {
                LogUtils.debug(logTag, "onStartLoading");
                if (infoListener != null) {
                    infoListener.onInfo(701, "", null);
                }
            }

            @Override
            public void onEndLoading(Object o) {
                LogUtils.debug(logTag, "onEndLoading, o=" + o);
                if (infoListener != null) {
                    if (!playbackStalled) {
                        infoListener.onInfo(702, "", null);
                    }
                }
            }

            @Override
            public void onVideoInfoFailed(VideoRequestError videoRequestError) {
                LogUtils.warn(logTag, "onGetVideoInfoFailed, code=" + videoRequestError.getErrorCode() + ", msg=" + videoRequestError.getErrorMsg());
                if (upsInfoListener != null) {
                    upsInfoListener.onUpsInfo(false, null);
                }

                // parse pay-info from ups-info and callback
                JSONObject retJson = new JSONObject();
                boolean hasPayInfo = false;
                String rawJson = "";
                try {
                    // If the player has no video info, the exception is caught here and rawJson
                    // stays empty, so 8005 still fires with an empty "ups-raw".
                    rawJson = player.getVideoInfo().getEncryptKey();
                    if (!TextUtils.isEmpty(rawJson)) {
                        JSONObject upsInfo = JSON.parseObject(rawJson);
                        JSONObject json = upsInfo.getJSONObject("data");
                        if (json != null) {
                            JSONObject payInfo = json.getJSONObject("pay");
                            if (payInfo != null) {
                                retJson.put("pay", payInfo);
                                hasPayInfo = true;
                            }
                            JSONObject trialInfo = json.getJSONObject("trial");
                            if (trialInfo != null) {
                                retJson.put("trial", trialInfo);
                                hasPayInfo = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.error(logTag, e);
                }

                if (playErrorListener != null) {
                    if (hasPayInfo) {
                        LogUtils.debug(logTag, "onGetVideoInfoFailed, retString=" + retJson.toJSONString());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pay-info", retJson);
                        playErrorListener.onPlayError(videoRequestError.getErrorCode(), videoRequestError.getErrorMsg(), bundle, true);
                    } else {
                        playErrorListener.onPlayError(videoRequestError.getErrorCode(), videoRequestError.getErrorMsg(), null, true);
                    }
                }

                if (infoListener != null) {
                    Bundle info = new Bundle();
                    info.putString("ups-raw", rawJson);
                    infoListener.onInfo(8005, "", info);
                }
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                LogUtils.warn(logTag, "onVideoSizeChanged, after switch_definition, mp=" + mp + ", dimension=" + width + "x" + height);
                if (videoSizeListener != null) {
                    videoSizeListener.onVideoSizeChanged2(width, height, null);
                }

                containerView.setVideoSize(width, height);
            }

            @Override
            public void onVideoInfoReady(SdkVideoInfo videoUrlInfo) {
                LogUtils.info(logTag, "onGetVideoInfoSuccess, videoUrlInfo=" + videoUrlInfo);
                if (upsInfoListener != null) {
                    upsInfoListener.onUpsInfo(true, videoUrlInfo);
                }

                DefinitionInfo info = DefinitionUtils.fromSdkVideoInfo(videoUrlInfo);
                LogUtils.debug(logTag, "onGetVideoInfoSuccess, updateQualityList, info=" + info);

                if (eventBus != null && info != null) {
                    definitionInfo = info;
                    PlayerEvent message = new PlayerEvent("beebus://playerinfo/get_definition_info");
                    message.data = definitionInfo;
                    eventBus.post(message);
                }
            }

            @Override
            public void onInfoEvent(int what, int arg1, int arg2, Object obj) {
                LogUtils.info(logTag, "onInfo, what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj);
                if (what == 8002) {
                    if (obj != null && obj instanceof String) {
                        String refer = (String) obj;
                        if (TextUtils.isEmpty(refer)) {
                            return;
                        }

                        if (infoListener != null) {
                            infoListener.onInfo(8002, refer, null);
                        }
                    }
                } else if (what == 3200) {
                    if (looping && completionListener != null) {
                        completionListener.onCompletion2(null);
                    }
                } else if (what == 2012) {
                    if (obj != null && obj instanceof String) {
                        String rawJson = (String) obj;
                        if (infoListener != null) {
                            infoListener.onInfo(8004, rawJson, null);
                        }
                    }
                } else if (what == 3301) {
                    // Codec names are reduced to their known prefix. For example "hevc_decoder"
                    // becomes "hevc" and "h264x" becomes "h264"; an unmatched name is kept as it
                    // is, and a non-string object gives "".
                    String codecName = "avc";
                    if (obj != null && obj instanceof String) {
                        codecName = (String) obj;
                        if (!TextUtils.isEmpty(codecName)) {
                            if (codecName.startsWith("hevc")) {
                                codecName = "hevc";
                            } else if (codecName.startsWith("anthevc")) {
                                codecName = "anthevc";
                            } else if (codecName.startsWith("h264")) {
                                codecName = "h264";
                            } else if (codecName.startsWith("avc")) {
                                codecName = "avc";
                            }
                        } else {
                            codecName = (String) obj;
                        }
                    } else {
                        codecName = "";
                    }
                    if (infoListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("codec_name", codecName);
                        bundle.putInt("decode_cost", arg1);
                        infoListener.onInfo(8003, codecName, bundle);
                    }
                }
            }

            @Override
            public void onQualityChangeSuccess() {
                LogUtils.warn(logTag, "switchDataSource, onQualityChangeSuccess");

                if (switchingDefinition) {
                    switchingDefinition = false;
                    PlayerEvent message = null;
                    if (silentSwitch) {
                        message = new PlayerEvent("beebus://ui/switch_definition_silent_finished");
                    } else {
                        message = new PlayerEvent("beebus://ui/switch_definition_finished");
                    }
                    message.data = selectedDefinition;
                    eventBus.post(message);

                    if (player != null) {
                        // Restores the mute state that setMute stored, since it has to be applied
                        // to the switched stream.
                        player.setVolumeLevel(volume);
                    }
                }
            }

            @Override
            public void onQualitySmoothChangeFail() {
                LogUtils.warn(logTag, "switchDataSource, onQualitySmoothChangeFail");
                if (switchingDefinition) {
                    switchingDefinition = false;
                    PlayerEvent message = null;
                    if (silentSwitch) {
                        message = new PlayerEvent("beebus://ui/switch_definition_silent_failed");
                    } else {
                        message = new PlayerEvent("beebus://ui/switch_definition_failed");
                    }
                    message.data = selectedDefinition;
                    eventBus.post(message);
                }
            }

            @Override
            public void onRealVideoStart(int arg1, int arg2) {
                LogUtils.debug(logTag, "onRealVideoStart, arg1=" + arg1 + ", arg2=" + arg2);
                LogUtils.warn(logTag, "[YoukuTextureView]onRealVideoStart");

                mainHandler.postDelayed(renderStartCheck, 20);

                // An arg1 of 1 records hardware decoding as "true"; any other value records
                // "false".
                hwDecodeFlag = (arg1 == 1) ? "true" : "false";
                if (mReportEvent != null) {
                    mReportEvent.computeFirstPlayCost();
                    mReportEvent.hwDecode = hwDecodeFlag;
                }

                if (progressListener != null) {
                    progressListener.onProgressUpdate(0, 0);
                }

                String hlsList = player.getPlayUrl();
                int currentPosition = player.getCurrentPosition();
                // This local shadows the duration field, so the field is left untouched.
                int duration = player.getDuration();
                LogUtils.warn(logTag, "onRealVideoStart, hlsList=" + hlsList);
                DefinitionInfo info = DefinitionUtils.parseUpsInfo(videoInfo.getVid(), hlsList, currentPosition, duration);
                if (eventBus != null && info != null) {
                    definitionInfo = info;
                    PlayerEvent message = new PlayerEvent("beebus://playerinfo/get_definition_info");
                    message.data = definitionInfo;
                    eventBus.post(message);
                }
            }

            @Override
            public void onCurrentPositionUpdate(int currentPosition, int buffer) {
                LogUtils.info(logTag, "onCurrentPositionUpdate, currentPosition=" + currentPosition + ", buffer=" + buffer);
                if (progressListener != null) {
                    progressListener.onProgressUpdate(currentPosition, buffer);
                }

                if (player != null) {
                    LogUtils.info(logTag, "onCurrentPositionUpdate, currentFps=" + player.getVolume());
                }
            }
        });

        // CPU usage goes both to the statistics listener and onto the bus as a map under
        // "cpu-usage".
        player.setStatisticListener(new DefaultStatisticListener() {
            @Override
            public void onCpuUsage(int cpuAvgUsage) {
                LogUtils.info(logTag, "onCpuUsage, cpuAvgUsage=" + cpuAvgUsage);
                if (statisticsListener != null) {
                    statisticsListener.onCpuUsage2(cpuAvgUsage);
                }

                if (eventBus != null) {
                    PlayerEvent event = new PlayerEvent("beebus://playerinfo/player_statistics");
                    Map<String, Object> map = new HashMap<>();
                    map.put("cpu-usage", cpuAvgUsage);
                    event.data = map;
                    eventBus.post(event);
                }
            }
        });

        // Runs each time the player reaches its start step. It reports pay info (8005), records
        // the current bit stream's file size, tells the file-size listener (even when the size did
        // not change), then either proceeds or parks the chain.
        player.addInterceptor(new Interceptor<Void>() {
            @Override
            public void intercept(Chain<Void> chain) {
                LogUtils.debug(logTag, "PendingStart-interceptor, intercept");
                if (player != null && player.getVideoInfo() != null) {
                    SdkVideoInfo videoInfo = player.getVideoInfo();
                    notifyPayInfo(player.getVideoInfo().getEncryptKey());
                    BitStream currentBitStream = videoInfo.getCurrentBitStream();
                    LogUtils.warn(logTag, "onGetVideoInfoSuccess, currentBitStream=" + currentBitStream);
                    if (currentBitStream != null) {
                        // The qualified name is needed because the local videoInfo above shadows
                        // the field.
                        YoukuVideoPlayView.this.videoInfo.setFileSize(currentBitStream.getFileSize());
                    }
                }
                if (fileSizeListener != null) {
                    fileSizeListener.onFileSizeChanged(YoukuVideoPlayView.this.videoInfo.getFileSize());
                }

                // When shouldHoldStart returns false, the chain is stored and the start waits for
                // proceedPendingStart. A true result, or no listener at all, proceeds at once.
                if (pendingStartListener != null) {
                    if (!pendingStartListener.shouldHoldStart()) {
                        // We do not call the chain.proceed() here
                        LogUtils.debug(logTag, "PendingStart-interceptor, do not call proceed!");
                        pendingChain = chain;
                    } else {
                        LogUtils.debug(logTag, "PendingStart-interceptor, call proceed!");
                        chain.proceed();
                    }
                } else {
                    LogUtils.debug(logTag, "PendingStart-interceptor, call proceed!");
                    chain.proceed();
                }
            }
        });
    }

    /**
     * Must be set before setConfigParams for the decodeCore value to be recorded.
     */
    public void setReportEvent(VideoReportEvent reportEvent) {
        this.mReportEvent = reportEvent;
    }

    /**
     * Does nothing when no start is parked. It clears the chain after proceeding, so a second call
     * is a no-op, and it sends a buffering start that a later 702 ends.
     */
    public void proceedPendingStart() {
        LogUtils.info(logTag, "proceedPendingStart");
        if (pendingChain != null) {
            pendingChain.proceed();
            pendingChain = null;
            postBufferingStart();
        }
    }

    public void setCenterCropped() {
        containerView.setCenterCropped();
    }

    public void setAutoFitCenter() {
        containerView.setAutoFitCenter();
    }

    /**
     * Must be called before setVideoParams for definition lists to be kept and posted. It
     * registers the switch listener on this bus and the frame-capture subscriber; calling it again
     * registers both again.
     */
    public void setEventBus(BeeEventBus eventBus) {
        this.eventBus = eventBus;

        List<String> eventList = new ArrayList<>();
        eventList.add("beebus://ui/switch_definition");
        eventList.add("beebus://ui/switch_definition_silent");

        this.eventBus.register(eventList, new BeeEventBus.IEventListener() {
            @Override
            public boolean consumeEvent(PlayerEvent beeEvent) {
                if ("beebus://ui/switch_definition".equals(beeEvent.type)
                        || "beebus://ui/switch_definition_silent".equals(beeEvent.type)) {
                    LogUtils.warn(logTag, "TYPE_CONTROLS_SWITCH_DEFINITION, updateQualityList, switchDataSource");
                    Definition definition = (Definition) beeEvent.data;
                    switchingDefinition = true;
                    silentSwitch = "beebus://ui/switch_definition_silent".equals(beeEvent.type);
                    selectedDefinition = definition;

                    LogUtils.warn(logTag, "TYPE_CONTROLS_SWITCH_DEFINITION, updateQualityList, switchDataSource, definition=" + definition);
                    // Throws if setConfigParams has not yet created the player, since player is
                    // used without a null check.
                    SdkVideoInfo videoSource = player.getVideoInfo();
                    if (videoSource != null && definition != null) {
                        // A bit stream takes precedence: it selects video type 1. A URL selects
                        // type 2, with the play token applied only when present. A definition with
                        // neither leaves the switch flags set but changes nothing on the player.
                        if (definition.bitStream != null) {
                            videoSource.setVideoType(1);
                            videoSource.setCurrentBitStream(definition.bitStream);
                            player.destroy();
                        } else if (!TextUtils.isEmpty(definition.url)) {
                            videoSource.setVideoUrl(definition.url);
                            videoSource.setVideoType(2);

                            if (!TextUtils.isEmpty(definition.playToken)) {
                                videoSource.setToken(definition.playToken);
                            }

                            LogUtils.warn(logTag, "TYPE_CONTROLS_SWITCH_DEFINITION, updateQualityList, call switchDataSource");
                            player.destroy();
                        }
                    }
                }
                // Returning true marks both switch events as consumed.
                return true;
            }
        });

        // Background mode means captureOneFrame runs off the main thread.
        EventBusManager.getInstance().register(captureEventSubscriber, ThreadMode.BACKGROUND, "beebus://consec/capture_one_frame");
    }

    /**
     * Grabs the current TextureView frame, scales it so its longer side is about 600 px, and posts
     * it with the playback position as pts on the ack event. Any failure is logged and swallowed,
     * so no ack is sent.
     */
    private void captureOneFrame(String event) {
        LogUtils.info(logTag, "consumeEvent, event=" + event);
        try {
            TextureView textureView = containerView.getTextureView();
            if (textureView != null) {
                Bitmap bitmap = textureView.getBitmap();
                if (bitmap != null) {
                    Bitmap compressedBitmap;
                    int maxLength = 600;
                    // Landscape 1920x1080 gives width 600 and scale 0.3125, so about 600x337.
                    // Portrait 1080x1920 gives width 1080*600/1920 = 337 (truncated), so the
                    // height lands near 600.
                    int width = (bitmap.getWidth() >= bitmap.getHeight()) ? maxLength : (int) (bitmap.getWidth() * (float) maxLength / bitmap.getHeight());

                    float scaleW = (width) * 1.0f / bitmap.getWidth();

                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleW, scaleW);
                    compressedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    if (compressedBitmap != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("bitmap", compressedBitmap);
                        if (player != null) {
                            map.put("pts", player.getCurrentPosition());
                        }
                        EventBusManager.getInstance().post(map, "beebus://consec/capture_one_frame_ack");
                    }

                    // The equality check keeps the source alive when createBitmap hands back the
                    // same object.
                    if (!bitmap.equals(compressedBitmap) && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } else {
                    LogUtils.warn(logTag, "consumeEvent, bitmap is null!");
                }
            }
        } catch (Throwable t) {
            LogUtils.error(logTag, t);
        }
    }

    public void setPlaySpeed(float speed) {
        if (player != null) {
            player.setVolume(speed);
        }
    }

    public void start() {
        start(0);
    }

    /**
     * Does nothing until setConfigParams has created the player. Every setting (looping, decoder
     * name, surface) is applied before setVideoInfo, which is the call that hands the info to the
     * player.
     */
    public void start(long startPosition) {
        if (player != null) {
            LogUtils.info(logTag, "start from " + startPosition + "  ms");
            // The cast to int wraps for positions above Integer.MAX_VALUE milliseconds.
            videoInfo.setStartPosition((int) startPosition);

            containerView.createTextureView(this);

            String playUrl = videoInfo.getUrl();
            if (!TextUtils.isEmpty(playUrl)) {
                if (playUrl.startsWith("rtmp") || playUrl.startsWith("/") || playUrl.startsWith("file://")) {
                    player.setLooping(false);
                } else {
                    if (looping) {
                        player.setLooping(true);
                    } else {
                        player.setLooping(false);
                    }
                }
            }

            String decodeCoreName = ConfigUtils.getConfigValue("decode_core_name");
            // An exact "anthevc" selects that core; any other non-empty value selects "hevc", and
            // an empty value leaves the player's choice alone.
            if (!TextUtils.isEmpty(decodeCoreName)) {
                if ("anthevc".equals(decodeCoreName)) {
                    player.setDecodeCoreName("anthevc");
                } else {
                    player.setDecodeCoreName("hevc");
                }
            }

            if (playerSurface != null) {
                LogUtils.warn(logTag, "[SurfaceTexture]call setPlayerSurface in start");
                player.setSurface(playerSurface);
            }

            player.setVideoInfo(videoInfo);
        }
    }


    public void setVideoRendCutMode(int mode, float x, float y) {
        if (player != null) {
            LogUtils.info(logTag, "[YoukuContainerView]setVideoRendCutMode, mode=" + mode);
            player.setViewport(mode, x, y);
        }
    }

    /**
     * The surface is stored even without a player, so start can apply it later.
     */
    public void setPlayerSurface(Surface outputSurface) {
        LogUtils.info(logTag, "setOutputSurface, surface=" + outputSurface);
        this.playerSurface = outputSurface;
        if (player != null) {
            player.setSurface(playerSurface);
        } else {
            LogUtils.warn(logTag, "setPlayerSurface, invalid param or mPlayer");
        }
    }

    /**
     * Draws the current texture frame into the container's drawing cache and returns that cache
     * bitmap. The result is null when the container, the TextureView or either bitmap is missing.
     */
    public Bitmap takeSnapshot() {
        LogUtils.warn(logTag, "takeSnapshot");
        long t = System.currentTimeMillis();
        Bitmap bitmap = null;
        if (containerView != null && containerView.getTextureView() != null) {
            Bitmap rawBitmap = containerView.getTextureView().getBitmap();
            if (rawBitmap == null) {
                return null;
            }
            int texWidth = rawBitmap.getWidth();
            int texHeight = rawBitmap.getHeight();

            {
                // A black cache background means any area the frame does not cover comes out
                // black.
                DrawingCacheUtils.setDrawingCacheEnabled(containerView, true);
                DrawingCacheUtils.setDrawingCacheBackgroundColor(containerView, 0xff000000);
            }

            bitmap = DrawingCacheUtils.getDrawingCache(containerView);
            if (bitmap == null) {
                return null;
            }
            int contWidth = bitmap.getWidth();
            int contHeight = bitmap.getHeight();

            LogUtils.warn(logTag, "takeSnapshot, texDim=" + texWidth + "x" + texHeight);
            LogUtils.warn(logTag, "takeSnapshot, contDim=" + contWidth + "x" + contHeight);
            Canvas canvas = new Canvas(bitmap);
            Rect dRect = new Rect();
            dRect.top = 0;
            dRect.left = 0;
            dRect.right = bitmap.getWidth();
            dRect.bottom = bitmap.getHeight();

            // Center crop when the frame covers the container in both dimensions. For a 1920x1080
            // frame in a 1080x1080 container, the source rect is 420..1500 by 0..1080.
            if (texWidth >= contWidth && texHeight >= contHeight) {
                Rect sRect = new Rect();
                sRect.left = (texWidth - contWidth) / 2;
                sRect.right = sRect.left + contWidth;
                sRect.top = (texHeight - contHeight) / 2;
                sRect.bottom = sRect.top + contHeight;
                canvas.drawBitmap(rawBitmap, sRect, dRect, null);
            } else {
                // Otherwise the frame is centered at its own size. A 720x405 frame in a 1080x1080
                // container lands at 180..900 by 337..742; a frame larger in only one dimension
                // gets a negative offset on that axis.
                dRect.left = (contWidth - texWidth) / 2;
                dRect.right = dRect.left + texWidth;
                dRect.top = (contHeight - texHeight) / 2;
                dRect.bottom = dRect.top + texHeight;
                canvas.drawBitmap(rawBitmap, null, dRect, null);
            }
        }

        LogUtils.warn(logTag, "takeSnapshot finished, takes " + (System.currentTimeMillis() - t) + " ms");
        return bitmap;
    }

    public void pause() {
        if (player != null) {
            LogUtils.info(logTag, "pause");
            player.resume();
        }
    }

    public void resume() {
        if (player != null) {
            LogUtils.info(logTag, "resume");
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            LogUtils.info(logTag, "stop, this=" + this);
            player.start2();
            // Marking playback stalled stops the next prepare from sending a buffering end.
            playbackStalled = true;
            LogUtils.info(logTag, "stop finished, this=" + this);
        }
    }

    /**
     * Later calls become no-ops because player is nulled. The capture subscriber is unregistered
     * even when there was no player.
     */
    public void release() {
        if (player != null) {
            LogUtils.info(logTag, "releaseSurface, this=" + this);
            player.stop();
            player.reset();
            player = null;
            if (containerView != null) {
                containerView.release();
            }
            LogUtils.info(logTag, "releaseSurface finished, this=" + this);
        }

        EventBusManager.getInstance().unregister(captureEventSubscriber);
    }

    /**
     * Wraps the string as {"urls": urls} and parses it with -1 as the requested definition. The
     * result is posted only when it has more than one entry and is not stored in definitionInfo.
     */
    public void updateQualityList(String urls) {
        LogUtils.info(logTag, "updateQualityList, urlJson=" + urls);
        LogUtils.info(logTag, "updateQualityList, mDefinitionInfo=" + definitionInfo);

        // Used only for logging. It reads the default definition of the info stored earlier.
        int currentDefinition = definitionInfo != null ? definitionInfo.getDefaultDefinition().code : -1;
        LogUtils.info(logTag, "updateQualityList, currentDefinition=" + currentDefinition);
        try {
            JSONObject retJson = new JSONObject();
            retJson.put("urls", urls);
            String resetUrlJson = retJson.toString();
            LogUtils.warn(logTag, "updateQualityList, After converted, urlJson=" + resetUrlJson);
            DefinitionInfo info = DefinitionUtils.parseUserInfo(resetUrlJson, -1);
            LogUtils.info(logTag, "updateQualityList, After parse, definitionInfo=" + info);

            if (eventBus != null && info != null) {
                LogUtils.warn(logTag, "updateQualityList, post message, definitionInfo=" + info);
                if (info.getDefinitionList() != null && info.getDefinitionList().size() > 1) {
                    PlayerEvent message = new PlayerEvent("beebus://playerinfo/get_definition_info");
                    message.data = info;
                    eventBus.post(message);
                }
            }
        } catch (Exception e) {
            LogUtils.warn(logTag, "updateQualityList, e=" + e);
        }
    }

    public void postBufferingStart() {
        LogUtils.debug(logTag, "postBufferingStart, send MEDIA_INFO_BUFFERING_START");
        if (infoListener != null) {
            infoListener.onInfo(701, "", null);
        }
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * The cast to int truncates positions beyond Integer.MAX_VALUE milliseconds.
     */
    public void seekTo(long msec) {
        if (player != null) {
            LogUtils.info(logTag, "seekTo " + msec + " ms");
            player.seekTo((int) msec);
        }
    }

    /**
     * Ignored while there is no player, and in that case the stored volume is not updated either.
     */
    public void setMute(boolean isMute) {
        if (player != null) {
            LogUtils.info(logTag, "setMute, isMute=" + isMute);
            if (isMute) {
                // 0 - mute, 1- unmute
                volume = 0;
                player.setVolumeLevel(0);
            } else {
                volume = 1;
                player.setVolumeLevel(1);
            }
        }
    }

    public void setVideoRotation(int rot) {
        if (player != null) {
            LogUtils.info(logTag, "setVideoRotation, rot=" + rot);
            player.setRotation(rot);
        }
    }

    /**
     * Only stores the flag. It takes effect at the next setConfigParams, start, completion or info
     * 3200.
     */
    public void setLooping(boolean isLooping) {
        LogUtils.info(logTag, "setLooping, isLooping=" + isLooping);
        this.looping = isLooping;
    }

    /**
     * May be null until a definition list has been parsed while an event bus was set.
     */
    public DefinitionInfo getDefinitionInfo() {
        return definitionInfo;
    }

    public void changeVideoSize(int width, int height) {
        if (player != null) {
            player.changeVideoSize(width, height);
        }
    }

    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (player != null) {
            return player.getVideoWidth();
        }
        return 0;
    }

    /**
     * Returns -1 when there is no player.
     */
    public double getAvgVideoBps() {
        if (player != null) {
            return player.getDownloadSpeed();
        }
        return -1;
    }

    public double getVideoFps() {
        if (player != null) {
            return player.getVolume();
        }
        return -1;
    }

    /**
     * The tokens are read when the player asks for them, so values set after configuration are
     * still used. "yktk", "cookie", any unknown key and an unset token all return "". A null key
     * throws, because switch on a String dereferences it.
     */
    public static Callable<String> getUserInfoCallable() {
        return new Callable<String>() {
            @Override
            public String call(String key) {
                String val = "";
                switch (key) {
                    case "yktk":
                        val = "";
                        break;
                    case "ptoken":
                        if (!TextUtils.isEmpty(pToken)) {
                            val = pToken;
                        }
                        break;
                    case "stoken":
                        if (!TextUtils.isEmpty(sToken)) {
                            val = sToken;
                        }
                        break;
                    case "cookie":
                        val = "";
                        break;
                    default:
                        break;
                }
                return val;
            }
        };
    }

    /**
     * requestInfo is true for failed video-info requests, where errorCode carries the request's
     * message, and false for player errors, where it carries extra as a decimal string.
     */
    public interface OnPlayErrorListener {
        void onPlayError(int i, String errorCode, Bundle bundle, boolean requestInfo);
    }

    public interface OnPreparedListener {
        void onPrepared2(Bundle bundle);
    }

    public interface OnCompletionListener {
        void onCompletion2(Bundle bundle);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete2(Bundle params);
    }

    /**
     * This view sends 701, 702, 3, 8002, 8003, 8004 and 8005 through this listener and ignores the
     * returned boolean.
     */
    public interface OnInfoListener {
        boolean onInfo(int i, String info, Bundle params);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged2(int width, int height, Bundle params);
    }

    public interface OnUpsInfoListener {
        void onUpsInfo(boolean success, SdkVideoInfo videoInfo);
    }

    public interface OnVideoFileSizeChangedListener {
        void onFileSizeChanged(long fileSize);
    }

    /**
     * Asked once each time the start interceptor runs; see the interceptor for how the result is
     * used.
     */
    public interface OnPendingStartListener {
        boolean shouldHoldStart();
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(long currentPosition, long buffer);
    }

    public interface OnStatisticsListener {
        void onCpuUsage2(float cpuAvgUsage);
    }

    /**
     * The setters can be called at any time, because each listener is read only when its event
     * fires.
     */
    public void setOnErrorListener(OnPlayErrorListener listener) {
        playErrorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    public void setUpsListener(OnUpsInfoListener listener) {
        upsInfoListener = listener;
    }

    public void setOnVideoFileSizeChangedListener(OnVideoFileSizeChangedListener listener) {
        fileSizeListener = listener;
    }

    public void setOnPendingStartListener(OnPendingStartListener listener) {
        pendingStartListener = listener;
    }

    public void setOnProgressUpateListener(YoukuVideoPlayView.OnProgressUpdateListener listener) {
        progressListener = listener;
    }

    public void setOnStatisticsListener(OnStatisticsListener listener) {
        statisticsListener = listener;
    }

    /**
     * Unlike the failure path, this also forwards "vip_pay_info". It sends 8005 whenever "data"
     * exists, even with an empty pay-info object, and puts the raw JSON in the bundle as well.
     * Parse errors are logged and nothing is sent.
     */
    private void notifyPayInfo(String rawJson) {
        if (TextUtils.isEmpty(rawJson)) {
            return;
        }
        try {
            JSONObject upsInfo = JSON.parseObject(rawJson);
            JSONObject json = upsInfo.getJSONObject("data");
            if (json != null) {
                JSONObject retJson = new JSONObject();

                JSONObject payInfo = json.getJSONObject("pay");
                if (payInfo != null) {
                    retJson.put("pay", payInfo);
                }
                JSONObject trialInfo = json.getJSONObject("trial");
                if (trialInfo != null) {
                    retJson.put("trial", trialInfo);
                }

                JSONObject vipPayInfo = json.getJSONObject("vip_pay_info");
                if (vipPayInfo != null) {
                    retJson.put("vip_pay_info", vipPayInfo);
                }

                if (infoListener != null) {
                    LogUtils.debug(logTag, "PendingStart-interceptor, retString=" + retJson.toJSONString());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pay-info", retJson);
                    bundle.putString("ups-raw", rawJson);
                    infoListener.onInfo(8005, "", bundle);
                }
            }

        } catch (Exception e) {
            LogUtils.error(logTag, e);
        }
    }

    /**
     * Inflates the layout into this view and finds the container. The process-wide log, UPS and
     * Orange proxies and the cache path are set only once across all instances.
     */
    private void initViews(Context context) {
        LogUtils.info(logTag, "initViews");
        this.context = context;
        View root = LayoutInflater
                .from(context)
                .inflate(R.layout.layout_youku_player_view, this);
        containerView = (YoukuContainerView) root.findViewById(R.id.fl_container);

        if (!proxiesInitialized) {
            try {
                LogUtils.debug(logTag, "initViews, init proxy");

                LogProxy.getInstance().setProxy(new YoukuLogProxy());
                UpsLogProxy.getInstance().setProxy(new YoukuUpsLogProxy());
                OrangeConfigProxy.getInstance().setProxy(new YoukuOrangeProxy());

                // we use the external storage to store the cached video files
                File esRootDir = ExternalStorageUtil.getESRootDir(this.context);
                // The storage path is set only when the external root exists and is a directory;
                // otherwise the library keeps its own default.
                if (esRootDir != null) {
                    if (esRootDir.isDirectory()) {
                        LogUtils.debug(logTag, "initViews, cacheDir=" + esRootDir.getAbsolutePath());
                        LocalPathProxy.getInstance().setLocalStoragePath(esRootDir.getAbsolutePath());
                    }
                }
                proxiesInitialized = true;
                LogUtils.debug(logTag, "initViews, init proxy finished");
            } catch (Exception e) {
                LogUtils.error(logTag, e);
            }
        }
    }

    /**
     * Returns the host package's versionName, or "" when the lookup throws.
     */
    public static String getVersionName() {
        String version = "";
        try {
            Application application = LauncherApplicationAgent.getInstance()
                    .getApplicationContext();

            String pkName = application.getPackageName();
            PackageInfo pi = application.getPackageManager().getPackageInfo(pkName, 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return version;
        }
    }

    /**
     * Maps the external definition index onto the player's codes: 0→3, 1→5, 2→2, 3→1, 4→0, 5→4. A
     * negative value or anything above 5 becomes 2.
     */
    private int mapDefinition(int definition) {
        if (definition < 0) {
            definition = 2;
        } else {
            switch (definition) {
                case 0:
                    definition = 3;
                    break;
                case 1:
                    definition = 5;
                    break;
                case 2:
                    definition = 2;
                    break;
                case 3:
                    definition = 1;
                    break;
                case 4:
                    definition = 0;
                    break;
                case 5:
                    definition = 4;
                    break;
                default:
                    definition = 2;
                    break;
            }
        }
        return definition;
    }
}
