/*
 * Embeds a real-time audio/video pusher in an H5 page. getView makes sure the RTC dynamic bundle
 * exists, or starts a silent download if it does not. It then builds the room view by reflection
 * and hands it a full-size FrameLayout wrapper. onReceivedRender turns the page's render JSON,
 * merged with the query parameters of its url, into a RoomConfig once per view. onReceivedMessage
 * dispatches page actions to the room view and answers through the bridge context, and native
 * events from the room view go back to the page as nbcomponent.live-pusher messages. roomManager
 * is the shared state, and each handler that uses it first checks it for null.
 */
package com.alipay.mobile.beehive.rtcroom.h5;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseApi;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;
import com.alipay.mobile.beehive.rtcroom.RTCUtils;
import com.alipay.mobile.beehive.rtcroom.config.LayoutConfig;
import com.alipay.mobile.beehive.rtcroom.constants.RoomConfig;
import com.alipay.mobile.beehive.rtcroom.utils.InviteUserListener;
import com.alipay.mobile.beehive.rtcroom.utils.JSONUtils;
import com.alipay.mobile.beehive.rtcroom.utils.LogUtils;
import com.alipay.mobile.beehive.rtcroom.utils.MessageSendResultListener;
import com.alipay.mobile.beehive.rtcroom.utils.SnapShotListener;
import com.alipay.mobile.beehive.rtcroom.views.INativeMessageReceiver;
import com.alipay.mobile.beehive.rtcroom.views.IRtcRoomView;
import com.alipay.mobile.framework.app.ui.ActivityResponsable;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.utils.TinyappUtils;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Embedded pusher view; the room view is created and destroyed through RoomViewFactory by reflection.
 */
public class PusherWorker extends BeeBaseEmbedView implements INativeMessageReceiver {
    /**
     * Dynamic bundle name used both for the existence check in getView and for the silent download
     * request.
     */
    public static final String RTC_BUNDLE_NAME = "mobile-artvcs-v7a";

    /**
     * Factory class looked up by name at runtime for both creation and destruction; if lookup or
     * invocation throws, the exception is only logged and roomManager stays as it was.
     */
    private static final String ROOM_VIEW_FACTORY_CLASS = "com.alipay.mobile.beehive.rtcroom.h5.RoomViewFactory";

    /**
     * Both factory methods are invoked with a null receiver, so they are called as static methods:
     * the first takes a Context and the second a long view id.
     */
    private static final String ROOM_VIEW_FACTORY_METHOD_CREATE = "createPusherWorker";
    private static final String ROOM_VIEW_FACTORY_METHOD_DESTROY = "destroyRoomView";

    private static final String TAG = "PusherWorker";
    /**
     * Accepted roomType values for inviteUser; ROOM_TYPE_AUDIO_VIDEO is also the default when the
     * key is absent, and any other value is rejected with INVALID_PARAM.
     */
    private static final int ROOM_TYPE_AUDIO_VIDEO = 1;
    private static final int ROOM_TYPE_AUDIO = 2;
    /**
     * Accepted inviteType values for inviteUser; INVITE_TYPE_APP is the default when the key is
     * absent.
     */
    private static final int INVITE_TYPE_APP = 1;
    private static final int INVITE_TYPE_WEB = 0;

    /**
     * Becomes true after the first render message configures the room, so later render messages
     * are ignored; getView resets it so a newly returned view can be configured again.
     */
    private boolean isRoomConfig;
    private IRtcRoomView roomManager;
    /**
     * Strong reference taken from mContext in getView; used for the bundle check, the reflective
     * factory call and the wrapper FrameLayout.
     */
    private Context mmContext;

    @Override
    public View getView(int bizCode, int clientType, String ak, String sdkVersion, Map<String, String> clientInfo) {
        super.getView(bizCode, clientType, ak, sdkVersion, clientInfo);
        // Reset before any early return so a re-created view accepts a fresh render configuration.
        isRoomConfig = false;
        FrameLayout returnView = null;
        if (mContext != null && mContext.get() != null) {
            mmContext = mContext.get();
        } else {
            LogUtils.d(TAG, "Context null ,return null!");
            return null;
        }
        LogUtils.d(TAG, "Context = " + mmContext);
        // When the bundle is missing, only a download is requested and no room view is created on
        // this call, so unless roomManager survives from an earlier call the method returns null.
        if (!DynamicReleaseApi.getInstance(mmContext).isBundleExist(RTC_BUNDLE_NAME)) {
            LogUtils.d(TAG, "Bundle not exist,call download bundle.");
            silentDownloadBundle(mmContext);
        } else {
            LogUtils.d(TAG, "Bundle exist,check view exist.");
            // An existing roomManager is reused; registering this as receiver routes the room
            // view's native events into onReceivedNativeMessage.
            if (roomManager == null) {
                createRoomView();
                if (roomManager != null) {
                    roomManager.setMessageReceiver(this);
                }
            }
        }

        // The wrapper is created, handed to roomManager and announced to the page only when a room
        // view exists; otherwise null is returned and nothing is sent.
        if (roomManager != null) {
            returnView = new FrameLayout(mmContext);
            returnView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            roomManager.setPusherWrapper(returnView);
            sendMsgToH5("nbcomponent.canrender");
        }
        LogUtils.d(TAG, "getView### return = " + returnView);
        return returnView;
    }

    private void createRoomView() {
        try {
            LogUtils.d(TAG, "createRoomView###");
            // Any failure here, such as a missing class or method or a result that is not an
            // IRtcRoomView, lands in the catch and leaves roomManager unchanged.
            Class<?> mClass = Class.forName(ROOM_VIEW_FACTORY_CLASS);
            if (mClass != null) {
                Method method = mClass.getDeclaredMethod(ROOM_VIEW_FACTORY_METHOD_CREATE, Context.class);
                if (method != null) {
                    Object retValue = method.invoke(null, mmContext);
                    if (retValue != null) {
                        roomManager = (IRtcRoomView) retValue;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    private void silentDownloadBundle(final Context context) {
        LogUtils.d(TAG, "silentDownloadBundle###");
        // The callbacks only show or dismiss a progress dialog, and only when the context is an
        // ActivityResponsable; none of them creates the room view once the bundle arrives.
        DynamicReleaseApi.getInstance(context).requireBundle(RTC_BUNDLE_NAME, new DynamicReleaseCallback() {
            @Override
            public void onCancelled() {
                super.onCancelled();
                LogUtils.d(TAG, "onCancelled###");
                if (context instanceof ActivityResponsable) {
                    ((ActivityResponsable) context).dismissProgressDialog();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                super.onFailed(i, s);
                LogUtils.d(TAG, "onFailed###");
                if (context instanceof ActivityResponsable) {
                    ((ActivityResponsable) context).dismissProgressDialog();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.d(TAG, "onFinish###");
                if (context instanceof ActivityResponsable) {
                    ((ActivityResponsable) context).dismissProgressDialog();
                }
            }

            @Override
            public void onStart(List<String> list, List<Long> list1, long l) {
                super.onStart(list, list1, l);
                if (context instanceof ActivityResponsable) {
                    ((ActivityResponsable) context).showProgressDialog("下载依赖库...", false, null);
                }
            }
        });
    }

    @Override
    public void onReceivedMessage(String actionType, JSONObject data, H5BridgeContext bridgeContext) {
        LogUtils.d(TAG + "[DOWN]", "onReceivedMessage, actionType=" + actionType + ", data=" + data);
        // With no room view or no action type the method returns without replying, so the page
        // gets neither success nor error.
        if (roomManager == null || TextUtils.isEmpty(actionType)) {
            return;
        }
        try {
            // Actions that answer through their own callback clear this flag.
            boolean needAutoNotify = true;
            // Mute, audioMode and enableCamera without their parameter still reply success; unknown
            // actions reply NOT_FOUND. An exception thrown here is logged and replies UNKNOWN_ERROR.
            switch (actionType) {
                case "start":
                    roomManager.start();
                    break;
                case "stop":
                    roomManager.stop();
                    break;
                case "mute":
                    if (data == null || !data.containsKey("muted")) {
                        break;
                    }
                    boolean muted = data.getBooleanValue("muted");
                    roomManager.mute(muted);
                    break;
                case "switchCamera":
                    roomManager.switchCamera();
                    break;
                case "audioMode":
                    if (data == null || !data.containsKey("mode")) {
                        break;
                    }
                    int mode = data.getIntValue("mode");
                    roomManager.setAudioMode(mode);
                    break;
                case "showDebugInfo":
                    roomManager.enableDebug();
                    break;
                case "enableCamera":
                    if (data == null || !data.containsKey("enable")) {
                        break;
                    }
                    boolean enableCamera = data.getBooleanValue("enable");
                    if (enableCamera) {
                        // Camera enabling goes through the static RTCUtils helper rather than
                        // through roomManager.
                        RTCUtils.enableCamera(true);
                    } else {
                        RTCUtils.enableCamera(false);
                    }
                    break;
                case "sendMessage":
                    needAutoNotify = false;
                    onSendMessageCalled(data, bridgeContext);
                    break;
                case "inviteUser":
                    needAutoNotify = false;
                    onInviteUser(data, bridgeContext);
                    break;
                case "snapshot":
                    needAutoNotify = false;
                    doSnapshot(data, bridgeContext);
                    break;
                case "showPreView":
                    needAutoNotify = false;
                    doSwitchMainWindow(data, bridgeContext);
                    break;
                default:
                    needAutoNotify = false;
                    // Any action not listed above, for example "pause", is answered with NOT_FOUND
                    // instead of success.
                    bridgeContext.sendError(H5Event.Error.NOT_FOUND.ordinal(), H5Event.Error.NOT_FOUND.name());
                    break;
            }
            if (needAutoNotify) {
                notifySuccess(bridgeContext);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            if (bridgeContext != null) {
                bridgeContext.sendError(H5Event.Error.UNKNOWN_ERROR.ordinal(), H5Event.Error.UNKNOWN_ERROR.name());
            }
        }
    }

    /**
     * 大小窗切换
     */
    private void doSwitchMainWindow(JSONObject data, H5BridgeContext bridgeContext) {
        // userId is required; on success the reply is left to roomManager, which receives the
        // bridge context.
        if (data == null || TextUtils.isEmpty(data.getString("userId"))) {
            LogUtils.d(TAG, "showPreView param invalid.");
            bridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "showPreView param invalid（UID NULL）.");
            return;
        }
        String uid = data.getString("userId");
        roomManager.switchMainWindow(uid, bridgeContext);
    }

    /**
     * 截图
     */
    private void doSnapshot(JSONObject data, final H5BridgeContext bridgeContext) {
        // Both ids stay null when data is null and are passed to snapshot as they are.
        String uid = null;
        String streamId = null;
        if (data != null) {
            uid = data.getString("userId");
            streamId = data.getString("feedId");
        }
        roomManager.snapshot(uid, streamId, new SnapShotListener() {
            @Override
            public void onSnapshot(int errorCode, String errorMessage, String localPath, String tinyFilePath, String userId) {
                JSONObject data = new JSONObject();
                // A negative errorCode means failure and its code and message are returned; zero
                // or positive means success, and only localPath is reported, as apFilePath.
                if (errorCode < 0) {
                    data.put("success", false);
                    data.put("error", errorCode);
                    data.put("errorMessage", errorMessage);
                } else {
                    data.put("success", true);
                    data.put("apFilePath", localPath);
                }
                LogUtils.d(TAG, "notify onSnapshot : " + data);
                bridgeContext.sendBridgeResult(data);
            }
        });
    }

    /**
     * 发消息
     */
    private void onSendMessageCalled(JSONObject jsonObject, final H5BridgeContext bridgeContext) {
        if (jsonObject == null) {
            LogUtils.d(TAG, "sendMessage data null.");
            bridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(), H5Event.Error.INVALID_PARAM.name());
            return;
        }
        String message = JSONUtils.getString(jsonObject, "message");
        // Each element is converted with String.valueOf, so [123, "a"] becomes ["123", "a"] and a
        // null element becomes "null".
        List<String> userIds = new LinkedList<>();
        JSONArray array = jsonObject.getJSONArray("userIds");
        if (array != null && !array.isEmpty()) {
            for (Object obj : array) {
                userIds.add(String.valueOf(obj));
            }
        }
        // Both a non-empty message and at least one recipient are required; a missing or empty
        // userIds array fails here.
        if (TextUtils.isEmpty(message) || userIds.isEmpty()) {
            LogUtils.d(TAG, "sendMessage param invalid.");
            bridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(), H5Event.Error.INVALID_PARAM.name());
            return;
        }
        roomManager.sendMessage(userIds, message, new MessageSendResultListener() {
            @Override
            public void onMessageSendResult(int i, String msg, long roomId) {
                JSONObject data = new JSONObject();
                // Same convention as the snapshot callback: a negative result code is an error,
                // and anything else is plain success.
                if (i < 0) {
                    data.put("success", false);
                    data.put("error", i);
                    data.put("errorMessage", msg);
                } else {
                    data.put("success", true);
                }
                LogUtils.d(TAG, "notify onMessageSendResult : " + data);
                bridgeContext.sendBridgeResult(data);
            }
        });
    }

    /**
     * 发起邀请
     */
    private void onInviteUser(JSONObject jsonObject, final H5BridgeContext bridgeContext) {
        if (jsonObject == null) {
            LogUtils.d(TAG, "inviteUser data null.");
            bridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(), H5Event.Error.INVALID_PARAM.name());
            return;
        }
        String extender = JSONUtils.getString(jsonObject, "page");
        String uid = JSONUtils.getString(jsonObject, "inviteUid");
        // inviteType and roomType fall back to INVITE_TYPE_APP and ROOM_TYPE_AUDIO_VIDEO when
        // absent; explicit values outside the two constants fail the check below.
        int inviteType = JSONUtils.getInt(jsonObject, "inviteType", INVITE_TYPE_APP);
        String desc = JSONUtils.getString(jsonObject, "nickName");
        JSONObject paramJo = jsonObject.getJSONObject("params");
        int roomType = JSONUtils.getInt(jsonObject, "roomType", ROOM_TYPE_AUDIO_VIDEO);
        // nickName must contain a non-blank character, so "  " is rejected just like an empty
        // value; page, inviteUid and a params object are also mandatory.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(extender) || paramJo == null
                || (inviteType != INVITE_TYPE_APP && inviteType != INVITE_TYPE_WEB)
                || (roomType != ROOM_TYPE_AUDIO_VIDEO && roomType != ROOM_TYPE_AUDIO)
                || TextUtils.isEmpty(desc) || TextUtils.isEmpty(desc.trim())) {
            LogUtils.d(TAG, "inviteUser, invalid data");
            bridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(), H5Event.Error.INVALID_PARAM.name());
            return;
        }
        roomManager.inviteUser(uid, desc, inviteType, roomType, extender, paramJo, new InviteUserListener() {
            @Override
            public void onInviteUserResponse(String taskId, int code, String message) {
                LogUtils.d(TAG, "onInviteResponse, taskId=" + taskId + ", code=" + code + ", message=" + message);
                // A null taskId is reported as INVALID_PARAM with a room hint; otherwise code 0 is
                // success and any other code is sent back as the error code with its message.
                if (taskId == null) {
                    bridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "You must joined/created room");
                } else {
                    if (code == 0) {
                        bridgeContext.sendSuccess();
                    } else {
                        bridgeContext.sendError(code, message);
                    }
                }
            }
        });
    }

    @Override
    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext bridgeContext) {
        LogUtils.d(TAG + "[DOWN]", "onReceivedRender, jsonObject keys=" + (jsonObject == null ? null : jsonObject.keySet()));
        if (roomManager != null && jsonObject != null) {
            // Render data are applied once per view; repeats are dropped until getView resets the
            // flag.
            if (isRoomConfig) {
                LogUtils.d(TAG, "Render before, ignore renderMsg.");
                return;
            }
            // serverType is stripped before the config is built, so it never reaches the parsing
            // below.
            removeServerType(jsonObject);
            String appId = "";
            String appVersion = "";
            String appName = "";
            // App info is read from the page parameters and stays as empty strings when the page
            // reference is gone.
            if (mH5Page != null && mH5Page.get() != null) {
                appId = H5Utils.getString(mH5Page.get().getParams(), "appId");
                appVersion = H5Utils.getString(mH5Page.get().getParams(), "appVersion");
                appName = TinyappUtils.getAppName(appId, mH5Page.get());
            }
            LogUtils.d(TAG, "onReceivedRender, appId=" + appId + ", appVersion=" + appVersion + ", appName=" + appName);
            roomManager.setAppInfo(appId, appVersion, appName);
            RoomConfig config = getRoomConfig(jsonObject);
            // A default LayoutConfig is always passed; the render JSON does not influence layout
            // here.
            LayoutConfig layoutConfig = new LayoutConfig();
            roomManager.configRoom(config, layoutConfig);
            // Set only after configRoom returns; if anything above throws, a later render message
            // can retry.
            isRoomConfig = true;
        } else {
            LogUtils.e(TAG + "[DOWN]", "onReceivedRender, roomManager is null!");
        }
    }

    private void removeServerType(JSONObject json) {
        json.remove("serverType");
    }

    private RoomConfig getRoomConfig(JSONObject json) {
        LogUtils.d(TAG, "Render params keys = " + json.keySet());
        //Merge url query params into the render params
        Map<String, String> urlParams = getUrlParams(json);
        if (urlParams != null && !urlParams.isEmpty()) {
            json.putAll(urlParams);
        }
        boolean isAlipay = isServerTypeAliPay(json);
        RoomConfig config = new RoomConfig();
        config.isEnvAlipay = isAlipay;
        // A fresh map is assigned before pendingServerType, which may add an "aliyun" entry to it.
        config.extraInfo = new HashMap<>();

        // userId feeds config.userID and, in the aliyun branch, both user entries of the extra
        // parameters.
        config.userID = JSONUtils.getString(json, "userId");
        pendingServerType(json, isAlipay, config);
        // Each read passes the field's current value as the fallback, so RoomConfig's own initial
        // values stand for keys absent from the JSON.
        config.muted = JSONUtils.getBoolean(json, "muted", config.muted);
        config.resolution = JSONUtils.getInt(json, "resolution", config.resolution);
        config.fps = JSONUtils.getInt(json, "fps", config.fps);
        // The page key "autopush" maps onto autoPlay.
        config.autoPlay = JSONUtils.getBoolean(json, "autopush", config.autoPlay);
        config.debug = JSONUtils.getBoolean(json, "debug", config.debug);
        config.record = JSONUtils.getBoolean(json, "record", config.record);
        config.enableCamera = JSONUtils.getBoolean(json, "enableCamera", config.enableCamera);

        config.minBitrate = JSONUtils.getInt(json, "minBitrate", config.minBitrate);
        config.maxBitrate = JSONUtils.getInt(json, "maxBitrate", config.maxBitrate);

        config.memberType = JSONUtils.getInt(json, "memberType", config.memberType);
        config.renderType = JSONUtils.getInt(json, "renderType", config.renderType);
        config.maxPlayerCount = JSONUtils.getInt(json, "maxPlayerCount", config.maxPlayerCount);
        return config;
    }

    private Map<String, String> getUrlParams(JSONObject jsonObject) {
        String url = jsonObject.getString("url");
        Map<String, String> urlParams = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // A url without '?' throws on index 1 and is caught, returning null; a pair
                // without '=' also throws, but entries parsed before it are kept because the map
                // already exists.
                String split = url.split("\\?")[1];
                if (!TextUtils.isEmpty(split)) {
                    urlParams = new HashMap<>();
                    String[] params = split.split("&");
                    for (String param : params) {
                        // Only the text between the first and second '=' is kept, so "k=a=b"
                        // stores "a"; the value is URL-decoded as UTF-8.
                        urlParams.put(param.split("=")[0], URLDecoder.decode(param.split("=")[1], "UTF-8"));
                    }
                }
            } catch (Throwable e) {
                LogUtils.error(TAG, new Throwable("Record parse urlParams exception." + e.getMessage(), e));
            }
        }
        return urlParams;
    }

    /**
     * Support alipay and aliyun.
     */
    private void pendingServerType(JSONObject json, boolean isAlipay, RoomConfig config) {
        // The "token" key is read for both server types; in the alipay branch its meaning depends
        // on whether privateMapKey is present.
        String alipayChannelId = JSONUtils.getString(json, "roomId");
        String alipayToken = JSONUtils.getString(json, "token");

        String alipayPrivateMapKey = JSONUtils.getString(json, "privateMapKey");
        String alipaySign = JSONUtils.getString(json, "signature");

        String aliyunChannelId = JSONUtils.getString(json, "channelId");
        String aliyunAppId = JSONUtils.getString(json, "appId");
        String aliyunUserId = JSONUtils.getString(json, "userId");
        String aliyunToken = JSONUtils.getString(json, "token");
        String aliyunNonce = JSONUtils.getString(json, "nonce");
        String aliyunTimeStamp = JSONUtils.getString(json, "timestamp");
        String[] aliyunGslb = parseGSLB(JSONUtils.getString(json, "gslb"));
        if (isAlipay) { //Serve as alipay.
            config.roomId = alipayChannelId;
            // With privateMapKey present, it becomes the token and "token" becomes the signature;
            // otherwise token and signature map directly.
            if (!TextUtils.isEmpty(alipayPrivateMapKey)) {
                config.token = alipayPrivateMapKey;
                config.signature = alipayToken;
                LogUtils.d(TAG, "Serve as alipay, as new interface.");
            } else {
                config.token = alipayToken;
                config.signature = alipaySign;
                LogUtils.d(TAG, "Serve as alipay, as old interface.");
            }
        } else {
            // Without channelId or token the aliyun branch returns early, leaving roomId, token
            // and extraInfo untouched.
            if (TextUtils.isEmpty(aliyunChannelId) || TextUtils.isEmpty(aliyunToken)) {
                LogUtils.d(TAG, "Parse room config ,params invalid.");
                return;
            }
            LogUtils.d(TAG, "Serve as aliyun.");
            Map<String, Object> param = new HashMap<>();
            config.roomId = aliyunChannelId;
            config.token = aliyunToken;
            // "userid" and "userId" both end up holding the value of the JSON userId key, since
            // config.userID was read from the same key.
            param.put("userid", config.userID);
            param.put("token", aliyunToken);
            param.put("nonce", aliyunNonce);
            param.put("userId", aliyunUserId);
            param.put("timeStamp", aliyunTimeStamp);
            // May be null when no gslb string was given.
            param.put("gslb", aliyunGslb);
            param.put("appId", aliyunAppId);
            if (config.extraInfo == null) {
                config.extraInfo = new HashMap<>();
            }
            config.extraInfo.put("aliyun", param);
        }
    }

    /**
     * Splits a comma-separated gslb server list.
     */
    private String[] parseGSLB(String mix) {
        // "a,b" becomes ["a", "b"]; an empty or missing value yields null rather than an empty
        // array.
        String[] result = null;
        if (!TextUtils.isEmpty(mix)) {
            result = mix.split(",");
        }
        LogUtils.debug(TAG, "Parse gslb " + mix + " to " + Arrays.toString(result));
        return result;
    }

    /**
     * Parse the server url.
     */
    private void parseServerUrl(RoomConfig config) {
        // Copies a non-empty serverUrl entry from extraInfo into config.serverUrl, reading it
        // through a JSONObject cast of the map.
        if (config.extraInfo.containsKey("serverUrl")) {
            String url = ((JSONObject) config.extraInfo).getString("serverUrl");
            if (!TextUtils.isEmpty(url)) {
                config.serverUrl = url;
                LogUtils.d(TAG, "Parsed server url = " + url);
            }
        }
    }

    private boolean isServerTypeAliPay(Map<String, Object> json) {
        boolean isAlipay = false;
        if (json.containsKey("isAlipay")) {
            try {
                // String.valueOf accepts both Boolean true and strings such as "TRUE"; an absent
                // key or any other value gives false.
                isAlipay = "true".equalsIgnoreCase(String.valueOf(json.get("isAlipay")));
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        LogUtils.d(TAG, "isServerTypeAliPay = " + isAlipay);
        return isAlipay;
    }

    /**
     * Destroys the room view through the factory when the component is destroyed.
     */
    @Override
    public void onEmbedViewDestory(int bizCode, int clientType, String ak, String sdkVersion, Map<String, String> clientInfo) {
        super.onEmbedViewDestory(bizCode, clientType, ak, sdkVersion, clientInfo);
        // The room view's tag is read as a Long id for the factory's destroy method; roomManager
        // is cleared whether or not the factory call runs.
        if (roomManager instanceof View) {
            callFactoryDestroy((Long) ((View) roomManager).getTag());
        }
        roomManager = null;
    }

    private void callFactoryDestroy(long viewId) {
        try {
            LogUtils.d(TAG, "callFactoryDestroy###");
            Class<?> clazz = Class.forName(ROOM_VIEW_FACTORY_CLASS);
            if (clazz != null) {
                // The boxed tag is unboxed into the long parameter that destroyRoomView is looked
                // up with.
                Method method = clazz.getDeclaredMethod(ROOM_VIEW_FACTORY_METHOD_DESTROY, long.class);
                if (method != null) {
                    method.invoke(null, viewId);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onReceivedNativeMessage(int what, int arg1, String event, Bundle bundle) {
        LogUtils.d(TAG, "onReceivedNativeMessage#### " + event + ",data = " + bundle);
        if (roomManager == null) {
            LogUtils.e(TAG, "onReceivedNativeMessage, roomManager is null!");
            return;
        }
        // Event names compare case-insensitively: "error" and "networkQuality" get dedicated
        // payloads, and every other event is treated as a state change.
        if ("error".equalsIgnoreCase(event)) {
            onError(bundle);
        } else if ("networkQuality".equalsIgnoreCase(event)) {
            onNetStatus(bundle);
        } else {
            onStateChange(arg1, event, bundle);
        }
    }

    private void onNetStatus(Bundle bundle) {
        JSONObject info = new JSONObject();
        // The payload is {info: {status: 1201, message: {...}}}, and message is added only when
        // the bundle has at least one key.
        info.put("status", 1201);
        JSONObject msg = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                msg.put(key, bundle.get(key));
            }
        }
        if (!msg.isEmpty()) {
            info.put("message", msg);
        }
        JSONObject paramJo = new JSONObject();
        paramJo.put("info", info);
        LogUtils.debug(TAG, "Notify onNetStatus:" + paramJo);
        sendMsgToH5("nbcomponent.live-pusher.onNetStatus", paramJo);
    }


    private void onError(Bundle bundle) {
        // Error events forward the bundle's keys as a flat object without a status or code
        // wrapper.
        JSONObject params = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                params.put(key, bundle.get(key));
            }
        }
        LogUtils.debug(TAG, "Notify error:" + params);
        sendMsgToH5("nbcomponent.live-pusher.onError", params);
    }

    private void onStateChange(int evtId, String event, Bundle bundle) {
        // Only a positive arg1 is forwarded as the state code; arg1 of 0 or below is logged and
        // dropped.
        if (evtId > 0) {
            JSONObject paramJo = new JSONObject();
            paramJo.put("code", evtId);
            JSONObject msg = new JSONObject();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    msg.put(key, bundle.get(key));
                }
            }
            if (!msg.isEmpty()) {
                paramJo.put("message", msg);
            }
            LogUtils.debug(TAG, "Notify stateChange:" + paramJo);
            sendMsgToH5("nbcomponent.live-pusher.onChangeState", paramJo);
        } else {
            LogUtils.debug(TAG, "Ignore msg = " + event + ",content = " + bundle);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Permission results are passed on to RTCUtils after the base class handles them.
        RTCUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void destroy() {
        // Unlike onEmbedViewDestory, this keeps the roomManager reference and does not call the
        // factory.
        if (roomManager != null) {
            roomManager.destroy();
        }
    }

    /**
     * 获取子播放器
     */
    public View getPlayerView(String id) {
        ViewGroup view = null;
        if (roomManager != null) {
            // Delegates the lookup by id to roomManager, and returns null when there is no room
            // view.
            view = roomManager.getPlayerWrapper(id);
        } else {
            LogUtils.debug(TAG, "getPlayerView return null when manager is Null!");
        }
        LogUtils.debug(TAG, "getPlayerView return " + view);
        return view;
    }
}
