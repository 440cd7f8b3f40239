/*
 * Bridges an embedded live-player element on an H5 page to a native player view that
 * BeePlayerManager creates and looks up by key. getView builds the key from the view id and page,
 * applies any initial "data" JSON and tells the page it can render. onReceivedRender then parses
 * the config again and hands videoConfig and uiConfig to the player. Page commands arrive in
 * onReceivedMessage, and native events are turned into nbcomponent.live-player.* messages in
 * onReceiveNativeEvent. Web view pause and resume share the resumePending flag, and
 * onEmbedViewDestory releases the player by the same key unless it is floating globally.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppOnConfigurationChangedPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.wallet.spmtracker.SpmTracker;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.floating.FloatingParams;
import com.alipay.mobile.beehive.utils.floating.FloatingPermission;
import com.alipay.mobile.beehive.video.base.BeeVideoPlayerBuilder;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.h5.base.BeeBaseEmbedView;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播播放器 - BeeLivePlayerView扩展类
 *
 */
public class H5BeeLivePlayerViewWorker extends BeeBaseEmbedView implements BeeVideoPlayerViewWrapper.IEventListener {
    //必需属性
    private VideoConfig videoConfig;
    /**
     * Both configs are replaced with new objects on every parseConfigJson call. A value written to
     * an earlier instance, such as the businessId set in getView, is lost at the next parse.
     */
    private UIConfig uiConfig;

    /**
     * Set only when onWebViewPause stops a stream that was playing, and cleared by the next
     * onWebViewResume. A stream the page itself paused is therefore not restarted when the web
     * view resumes.
     */
    private boolean resumePending = false;

    public H5BeeLivePlayerViewWorker() {
        LogUtils.debug(TAG + "[DOWN]", "H5BeeLivePlayerView Constructed, hash="
                + hashCode());
        // 组件初始化
        BeeVideoPlayerBuilder builder = new BeeVideoPlayerBuilder();
        // These builder settings match the defaults in parseConfigJson: no toolbar, center button,
        // close button or speed control, and the buffering view shown. One builder produces both
        // configs.
        uiConfig = builder.setNeedBottomToolBar(false, false).setNeedCenterPlayBtn(false, false)
                .setNeedCloseBtn(false, 0, false).setNeedBufferingView(true)
                .setToolbarStyle(false, false, false).setNeedMobileNetHint(false)
                .setNeedAdjustPlaySpeed(false).buildUIConfig();
        // Placeholder values. The business id is rewritten with the app id once a page is known,
        // and the video id comes from "src" during parsing.
        videoConfig = builder.setVideoId("")
                .setBusinessId("NBLivePlayerComponent")
                .setKeepScreenOn(true).setNeedThumbnail(false).buildVideoConfig();
    }

    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        LogUtils.info(TAG + "[DOWN]", "getView, viewId=" + viewId + ", mType=" + type + ", dimension=" + width + "x" + height + ", params=" + params);
        Context context = mContext.get();
        // Without a context no player is created, so playerView stays as it was and the embed gets
        // no view.
        if (context == null) {
            return null;
        }
        // onEmbedViewDestory computes the key the same way. The two must match or the manager
        // cannot find the player to destroy.
        String key = viewId;
        if (mH5Page != null) {
            key = BeePlayerManager.generateKey(viewId, mH5Page.get());
        }
        playerView = BeePlayerManager.getInstance().createView(context, key, viewId, this);
        if (null == playerView) {
            return null;
        }
        playerView.setLive(true);
        String appId = "";
        if (mH5Page != null && mH5Page.get() != null) {
            appId = H5Utils.getString(mH5Page.get().getParams(), "appId");
            // When "data" is present below, parseConfigJson replaces videoConfig, and this
            // business id falls back to "NBLivePlayerComponent" until onReceivedRender sets it
            // again.
            videoConfig.businessId = "NBVideoPlayerComponent_" + appId;
            String appVersion = H5Utils.getString(mH5Page.get().getParams(), "appVersion");
            String appName = mH5Page.get().getUrl();
            playerView.setMicroAppInfo(mH5Page.get(), appId, appVersion, appName);
            //注册全局配置变化监听
            H5Page h5Page = mH5Page.get();
            // The check runs only for Nebula X pages that are Page instances, because getApp is
            // reached through a cast to Page.
            if (h5Page != null && h5Page instanceof Page && h5Page.isNebulaX()) {
                App app = ((Page)h5Page).getApp();
                // A boolean stored on the App makes the registration happen once per app, so later
                // players in the same app do not add another listener.
                if (!app.getBooleanValue("beevideo_has_register_point")) {
                    //标记一次，避免重复注册
                    app.putBooleanValue("beevideo_has_register_point", true);
                    RVProxy.get(RVExtensionService.class).getExtensionManager().registerExtensionByPoint(
                            app, AppOnConfigurationChangedPoint.class, mOnConfigurationChangedPoint);
                }
            }
        }
        if (params != null) {
            String data = params.get("data");
            // Malformed JSON is logged and skipped. The view is still returned and the canrender
            // message is still sent.
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject dataJson = JSON.parseObject(data);
                    if (dataJson != null) {
                        parseConfigJson(dataJson);
                    }
                } catch (Exception e) {
                    LogUtils.error(TAG, e);
                }
            }
        }
        //通知H5可以渲染
        JSONObject data = new JSONObject();
        // The page identifies the element by the player's key.
        data.put("elementid", playerView.getKey());
        sendMsgToH5("nbcomponent.canrender", data, null);
        //曝光
        Map<String, String> args = new HashMap<>();
        args.put("appId", appId);
        // appId stays "" when there is no page, so the exposure is sent with an empty appId.
        SpmTracker.expose(SpmTracker.getTopPage(), "a2049.b19920.c50752.d104617",
                "MediaOP", args);
        return playerView;
    }

    @Override
    public void onReceivedRender(JSONObject data, H5BridgeContext h5BridgeContext) {
        LogUtils.info(TAG + "[DOWN]", "onReceivedRender, jsonObject=" + data);
        // A render that arrives before getView has created a player is dropped without a success
        // or error callback.
        if (playerView == null) {
            LogUtils.debug(TAG + "[DOWN]", "onReceivedRender, playerView is null!");
            return;
        }
        String appId = "";
        String appVersion = "";
        if (mH5Page != null && mH5Page.get() != null) {
            appId = H5Utils.getString(mH5Page.get().getParams(), "appId");
            videoConfig.businessId = "NBVideoPlayerComponent_" + appId;
            appVersion = H5Utils.getString(mH5Page.get().getParams(), "appVersion");
            String appName = mH5Page.get().getUrl();
            playerView.setMicroAppInfo(mH5Page.get(), appId, appVersion, appName);
        }
        LogUtils.info(TAG, "onReceivedRender, appId=" + appId + ", appVersion=" + appVersion);
        // The parse builds a new videoConfig, so the business id assigned above is lost. The block
        // below writes it again onto the new object before it reaches the player.
        parseConfigJson(data);
        if (mH5Page != null && mH5Page.get() != null) {
            videoConfig.businessId = "NBVideoPlayerComponent_" + appId;
        }
        // mFloatingWindowMode was just updated by the parse ("none" when absent), so the player
        // gets the mode from this render.
        playerView.setFloatingMode(mFloatingWindowMode);
        //播放
        boolean autoPlay = JSONUtils.getBoolean(data, "autoplay", false);
        // autoplay defaults to false, so the stream starts only if the page asks for it.
        playerView.setPlayerConfig(videoConfig, uiConfig, autoPlay);
        //设置全屏方向
        int direction = JSONUtils.getInt(data, "direction", -100);
        playerView.setFullScreenDirection(direction);
        notifySuccess(h5BridgeContext);
        //曝光
        Map<String, String> args = new HashMap<>();
        args.put("appId", appId);
        SpmTracker.expose(SpmTracker.getTopPage(), "a2049.b19920.c50752.d104616", "MediaOP", args);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String type, Map<String, String> params, int visibility) {
        super.onEmbedViewVisibilityChanged(width, height, viewId, type, params, visibility);
        if (playerView != null) {
            playerView.visChanged(visibility);
        }
    }

    @Override
    public void onWebViewResume() {
        LogUtils.info(TAG + "[DOWN]", "onWebViewResume，mFloatingWindowMode=" + mFloatingWindowMode);
        // Playback restarts at position 0, not at the position where the pause happened.
        if (resumePending) {
            resumePending = false;
            if (playerView != null) {
                playerView.startPlay(0);
            }
        }
    }

    @Override
    public void onWebViewPause() {
        LogUtils.info(TAG + "[DOWN]", "onWebViewPause， mFloatingWindowMode=" + mFloatingWindowMode);
        // In "none" or "page" mode a playing stream is always stopped. Any other mode string
        // except "app" leaves playback running.
        if (playerView != null && playerView.isPlaying() && ("none".equals(mFloatingWindowMode) || "page".equals(mFloatingWindowMode))) {
            playerView.stopPlay();
            resumePending = true;
            // The floating window is closed with reason PAGE_PAUSED only when the player is not
            // already in the background.
            if (!playerView.isBackGround()) {
                playerView.exitFloatingWindow(FloatingParams.RemovedReason.PAGE_PAUSED);
            }
        } else if (playerView != null && playerView.isPlaying() && "app".equals(mFloatingWindowMode) && FloatingPermission.checkPermission() == FloatingPermission.Permission.NOT_SUPPORTED) {
            playerView.stopPlay();
            resumePending = true;
        }
    }

    /**
     * H5端支持的方法：
     * play：播放
     * pause：暂停
     * resume：恢复播放
     * requestFullScreen：发起全屏请求
     * exitFullScreen：退出全屏
     */
    @Override
    public void onReceivedMessage(String action, JSONObject data, H5BridgeContext h5BridgeContext) {
        LogUtils.info(TAG + "[DOWN]", "onReceivedMessage, actionType=" + action + ", data=" + data);
        // An empty action or a missing player returns without notifySuccess, so the bridge gets no
        // callback. An unknown action is answered with NOT_FOUND.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (playerView == null) {
            return;
        }
        try {
            switch (action) {
                case "play":
                    // "play" starts at the configured startPlayPos, while "resume" below always
                    // starts at 0.
                    playerView.startPlay(videoConfig.startPlayPos);
                    break;

                case "pause":
                    playerView.stopPlay();
                    break;

                case "resume":
                    playerView.startPlay(0);
                    break;

                case "requestFullScreen": {
                    // The direction is read as a float and truncated toward zero. For example,
                    // 90.0 becomes 90, -90.5 becomes -90, and the 0.01 fallback for an unreadable
                    // value becomes 0, the same as when the key is missing.
                    float dir = 0;
                    if (data != null) {
                        if (data.containsKey("direction")) {
                            dir = JSONUtils.getFloat(data, "direction", (float)0.01);
                        }
                    }
                    playerView.enterFullScreen((int)dir);
                    break;
                }

                case "exitFullScreen":
                    playerView.exitFullScreen();
                    break;
                case "mute":
                    // A mute call with no data or without "ison" changes nothing but still reports
                    // success.
                    if (data == null) {
                        break;
                    }
                    if (data.containsKey("ison")) {
                        boolean isOn = JSONUtils.getBoolean(data, "ison", false);
                        playerView.setMute(isOn);
                    }
                    break;
                case "stop":
                    playerView.stopPlay();
                    break;
                case "showFloatingWindow":
                    // In "none" mode the request is ignored and still answered with success. If
                    // "isShow" is missing, the window is hidden.
                    if ("none".equals(mFloatingWindowMode)) {
                        break;
                    }
                    if (playerView != null) {
                        if (data != null && data.containsKey("isShow")){
                            if (data.getBooleanValue("isShow")) {
                                playerView.showFloatingWindow();
                            } else {
                                playerView.hideFloatingWindow();
                            }
                        } else {
                            playerView.hideFloatingWindow();
                        }
                    }
                    break;
                default:
                    // The error code sent is the enum's ordinal.
                    if (h5BridgeContext != null) {
                        com.alipay.mobile.h5container.api.H5Event.Error error = com.alipay.mobile.h5container.api.H5Event.Error.NOT_FOUND;
                        h5BridgeContext.sendError(error.ordinal(), error.name());
                    }
                    return;
            }
            // Reached only when the action ran without throwing. On an exception the error is
            // logged and UNKNOWN_ERROR is reported.
            notifySuccess(h5BridgeContext);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
            if (h5BridgeContext != null) {
                com.alipay.mobile.h5container.api.H5Event.Error error = com.alipay.mobile.h5container.api.H5Event.Error.UNKNOWN_ERROR;
                h5BridgeContext.sendError(error.ordinal(), error.name());
            }
        }
    }

    @Override
    public void onReceiveNativeEvent(H5Event event) {
        LogUtils.info(TAG + "[UP]", "onReceiveNativeEvent, event=" + event);
        if (playerView == null) {
            LogUtils.debug(TAG, "onReceiveNativeEvent, playerView is null!");
            return;
        }
        // Every outgoing message wraps an object holding the player key under "element". Event
        // types not handled here send nothing.
        JSONObject data = new JSONObject();
        JSONObject element = new JSONObject();
        element.put("element", playerView.getKey());
        switch (event.type) {
            //播放错误
            case -1:
                // Errors go out on the same onChangeState channel as state changes, with the
                // native code in place of a state code.
                element.put("code", event.code);
                data.put("data", element);
                LogUtils.debug(TAG, "onReceiveNativeEvent, EVENT_ERROR, json=" + data.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", data, null);
                break;

            //当前播放器播放状态
            case 0:
                handleState(event);
                break;

            //当前视频所对应的界面的全屏状态发生变化
            case 2:
                // A screen change without a Boolean extra is dropped, because the page cannot tell
                // whether it entered or left full screen.
                if (event.extra == null || !(event.extra instanceof Boolean)) {
                    return;
                }
                element.put("fullScreen", (Boolean) (event.extra));
                element.put("direction", event.data);
                data.put("data", element);
                LogUtils.info(TAG, "onReceiveNativeEvent, EVENT_SCREEN_CHANGED, json=" + data.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onFullScreenChange", data, null);
                break;

            //播放器相关信息码
            case 6:
                element.put("code", event.code);
                element.put("data", event.data);
                data.put("data", element);
                LogUtils.debug(TAG + "[UP]", "onReceiveNativeEvent, EVENT_INFO, json=" + data.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onInfo", data, null);
                break;

            //UPS信息获取
            case 8:
                element.put("key", "ups");
                try {
                    // If event.data is not JSON, the message is still sent, just without "value".
                    JSONObject value = JSONObject.parseObject(event.data);
                    element.put("value", value);
                } catch (Throwable e) {
                    LogUtils.error(TAG, e);
                }
                data.put("data", element);
                LogUtils.debug(TAG + "[UP]", "onReceiveNativeEvent, EVENT_UPS_INFO_GOT, json=" + data.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onInfo", data, null);
                break;

            //视频工具栏按钮点击触发
            case 3:
                element.put("tag", event.data);
                // "value" is included only when extra is a Boolean. Otherwise the page gets the
                // tag alone.
                if (event.extra != null && event.extra instanceof Boolean) {
                    element.put("value", (Boolean) event.extra);
                }
                data.put("data", element);
                LogUtils.warn(TAG + "[UP]", "onReceiveNativeEvent, EVENT_TOOLBAR_ACTION, json=" + data.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onUserAction", data, null);
                break;
        }
    }

    private void handleState(H5Event event) {
        JSONObject data = new JSONObject();
        JSONObject element = new JSONObject();
        element.put("element", playerView.getKey());
        // Native state codes map to page codes as 1→2004, 2→2005, 0→2006 and 3→2007. Any other
        // code sends nothing.
        switch (event.code) {
            case 1: //播放中
                element.put("code", 2004);
                data.put("data", element);
                LogUtils.warn(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PLAYING, jsonObject=" + data.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", data, null);
                break;
            case 2://暂停
                element.put("code", 2005);
                data.put("data", element);
                LogUtils.warn(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_PAUSE, jsonObject=" + data.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", data, null);
                break;
            case 0: //停止播放
                element.put("code", 2006);
                data.put("data", element);
                LogUtils.warn(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_STOP, jsonObject=" + data.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", data, null);
                break;
            case 3://缓冲中
                element.put("code", 2007);
                data.put("data", element);
                LogUtils.warn(TAG + "[UP]", "onReceiveNativeEvent-handleState, CODE_STATE_INFO_LOADING, jsonObject=" + data.toJSONString());
                sendMsgToH5("nbcomponent.live-player.onChangeState", data, null);
                break;
        }
    }

    /**
     * 采用BeeVideoPlayerBuilder构建配置对象
     * @param data
     */
    private void parseConfigJson(JSONObject data) {
        LogUtils.info(TAG + "[DOWN]", "parseConfigJson, jsonObject=" + data.toJSONString());
        // 重新配置videoConfig和uiConfig
        BeeVideoPlayerBuilder builder = new BeeVideoPlayerBuilder();
        // Both configs are reset to builder defaults before reading data, so a key missing from
        // this render falls back to the default instead of keeping the earlier render's value. For
        // example, muted=true followed by a render without "muted" restores the builder's
        // isMuteWhenPlaying.
        uiConfig = builder.setNeedBottomToolBar(false, false).setNeedCenterPlayBtn(false, false)
            .setNeedCloseBtn(false, 0, false).setNeedBufferingView(true)
            .setToolbarStyle(false, false, false).setNeedMobileNetHint(false)
            .setNeedAdjustPlaySpeed(false).buildUIConfig();
        videoConfig = builder.setVideoId("")
            .setBusinessId("NBLivePlayerComponent")
            .setKeepScreenOn(true).setNeedThumbnail(false).buildVideoConfig();

        // If a read throws partway through, the fields already assigned keep their new values and
        // the rest keep the builder defaults.
        try {
            //拉流地址、播放模式、是否静音
            videoConfig.videoId = JSONUtils.getString(data, "src", videoConfig.videoId);
            videoConfig.playMode = JSONUtils.getString(data, "mode", "live");
            videoConfig.isMuteWhenPlaying =
                    JSONUtils.getBoolean(data, "muted", videoConfig.isMuteWhenPlaying);
            // 横向orientation="horizontal"
            String playOrientation = JSONUtils.getString(data, "orientation", "vertical");
            // "vertical" gives 1 and "horizontal" gives 0. Any other string leaves the builder's
            // playOrientation unchanged.
            if ("vertical".equals(playOrientation)) {
                videoConfig.playOrientation = 1;
            } else if ("horizontal".equals(playOrientation)) {
                videoConfig.playOrientation = 0;
            }
            // 缓存最小的时长
            videoConfig.minCacheTime = JSONUtils.getFloat(data, "minCache", 1.0f);
            //最大缓存时长
            videoConfig.maxCacheTime = JSONUtils.getFloat(data, "maxCache", 3.0f);
            //透传给native的扩展信息
            String extraInfoStr = JSONUtils.getString(data, "extra-info", "");
            if (!TextUtils.isEmpty(extraInfoStr)) {
                try {
                    // If extra-info fails to parse, the error is logged and extraInfo keeps its
                    // builder value, while the rest of the config is still applied.
                    JSONObject extraInfo = (JSONObject)JSONObject.parse(extraInfoStr);
                    videoConfig.extraInfo = extraInfo;
                } catch (Exception e) {
                    LogUtils.error(TAG, e);
                }
            }

            // These UI settings are forced regardless of data, overriding what the builder
            // produced.
            uiConfig.needBottomToolbar = false;
            uiConfig.needCenterPlayBtn = false;
            uiConfig.needBackView = true;
            //填充模式
            String objFit = JSONUtils.getString(data, "objectFit", "contain");
            // "fill" turns center crop on and "contain" turns it off. Any other value keeps the
            // builder's needCenterCrop.
            if (!TextUtils.isEmpty(objFit)) {
                if (objFit.equals("fill")) {
                    videoConfig.needCenterCrop = true;
                } else if (objFit.equals("contain")) {
                    videoConfig.needCenterCrop = false;
                }
            }
            uiConfig.needGestureOper = true;
            //是否需要页面拖动手势引起的全屏返回功能
            uiConfig.needPageGesture = false;
            //是否需要页面进度调节手势
            uiConfig.needProgressGesture = false;

            //悬浮窗模式
             mFloatingWindowMode = JSONUtils.getString(data, "floatingMode", "none");
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }

        LogUtils.info(TAG, "pauseConfigJson, videoConfig=" + videoConfig);
        LogUtils.info(TAG, "pauseConfigJson, uiConfig=" + uiConfig);
    }

    /**
     * 开始快照前调用，通知播放器截取快照
     */
    @Override
    public void triggerPreSnapshot() {
        LogUtils.debug(TAG, "triggerPreSnapshot");
        // Must run before getSnapshot so the player has a captured frame ready to return.
        if (playerView != null) {
            playerView.takeSnapshot();
        }
    }

    /**
     * 生成静态图片
     */
    @Override
    public Bitmap getSnapshot(int i, int i1, String s, String s1, Map<String, String> map) {
        LogUtils.debug(TAG, "getSnapshot, i=" + i + ", i1=" + i1 + ", s=" + s + ", s1=" + s1 + ", map=" +
                map);
        if (playerView != null) {
            // All arguments are passed through unchanged. With no player there is no image and
            // null is returned.
            return playerView.getSnapshot(i, i1, s, s1, map);
        }
        return null;
    }

    @Override
    public void onEmbedViewDestory(int width, int height, String viewId, String type, Map<String, String> params) {
        LogUtils.info(TAG + "[DOWN]", "onEmbedViewDestory, viewId=" + viewId + ", mType=" + type + ", dimension=" + width + "x" + height + ", params=" + params);
        // A player shown in a global floating window outlives its page element. It is neither
        // destroyed nor cleared, so it keeps playing.
        if (playerView != null && playerView.isGlobalFloating()) {
            LogUtils.warn(TAG + "[DOWN]", "onEmbedViewDestory, is GlobalFloatingWindow, do nothing");
            return;
        }
        String key = viewId;
        if (mH5Page != null) {
            key = BeePlayerManager.generateKey(viewId, mH5Page.get());
        }
        LogUtils.info(TAG + "[DOWN]", "onEmbedViewDestory, key=" + key);
        BeePlayerManager.getInstance().destroyView(key);
        // Clearing the field makes later messages, renders and native events return early instead
        // of reaching a released player.
        playerView = null;
        LogUtils.info(TAG + "[DOWN]", "onEmbedViewDestory finished, key=" + key);
    }
}
