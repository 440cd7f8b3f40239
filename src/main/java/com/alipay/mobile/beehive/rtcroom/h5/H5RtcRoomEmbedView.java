/*
 * Embeds a native RTC room view in an H5 page and relays messages between the two in both
 * directions. getView first checks for the dynamically released RTC bundle. If the bundle is
 * missing, it starts a background download and returns no view. Otherwise it builds the room view
 * by reflection through a factory, registers itself as the view's message receiver, and tells the
 * page it can render. Page commands arrive through onReceivedMessage and one render through
 * onReceivedRender, which turns the render JSON into a RoomConfig; native events go back up
 * through onReceivedNativeMessage. The shared roomView field gates every handler, and
 * onEmbedViewDestory destroys it through the factory and clears it.
 */
package com.alipay.mobile.beehive.rtcroom.h5;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 扩展rtc-room标签view
 */
public class H5RtcRoomEmbedView extends BeeBaseEmbedView implements INativeMessageReceiver {

    private static final String TAG = "H5RtcRoomEmbedView";
    /**
     * Joined with the native action name in onReceivedNativeMessage, so an action "x" reaches the
     * page as "nbcomponent.rtc-room.x".
     */
    private static final String EVENT_PREFIX = "nbcomponent.rtc-room.";

    /**
     * Bundle checked and downloaded in getView; the room view factory is only looked up after this
     * bundle is reported present.
     */
    public static final String RTC_BUNDLE_NAME = "mobile-artvcs-v7a";

    /**
     * The only roomType values inviteUser accepts; any other value is answered with INVALID_PARAM,
     * and 1 is the default when the key is absent.
     */
    private static final int ROOM_TYPE_AUDIO_VIDEO = 1;
    private static final int ROOM_TYPE_AUDIO = 2;
    /**
     * The only inviteType values inviteUser accepts; 1 is the default when the key is absent.
     */
    private static final int INVITE_TYPE_WEB = 0;
    private static final int INVITE_TYPE_APP = 1;

    /**
     * The factory is reached by class name through reflection, so a missing class or method is
     * only logged and leaves roomView null.
     */
    private static final String ROOM_VIEW_FACTORY_CLASS = "com.alipay.mobile.beehive.rtcroom.h5.RoomViewFactory";
    private static final String ROOM_VIEW_FACTORY_METHOD_CREATE = "createRoomView";
    private static final String ROOM_VIEW_FACTORY_METHOD_DESTROY = "destroyRoomView";

    /**
     * Created once and reused across getView calls while non-null, and set to null on destroy;
     * each message handler returns early while it is null.
     */
    private IRtcRoomView roomView;
    /**
     * Strong reference taken from the weak mContext in getView and passed to the factory's
     * createRoomView.
     */
    private Context mmContext;
    private boolean isRoomConfig = false; //是否是已经执行了roomConfig，多次render时只有一次生效

    @Override
    public View getView(int webviewId, int componentId,
                        String componentAppId, String rawHTMLAttrs, Map<String,String> attrMap) {
        super.getView(webviewId, componentId, componentAppId, rawHTMLAttrs, attrMap);

        // Resetting the flag here lets the next render message configure the room again after each
        // view fetch.
        isRoomConfig = false; //每获取一次view，则初始化，允许render一次
        View embedView = null;

        // mContext is a weak reference; once the page's context is gone, no view can be created
        // and null is returned.
        if(this.mContext == null || this.mContext.get() == null){
            LogUtils.d(TAG, "Context null ,return null!");
            return null;
        }
        mmContext = this.mContext.get();
        LogUtils.d(TAG, "Context = "+mmContext);
        //判断Bundle是否存在 OK then use it！ else Download bundle.
        boolean downloaded = DynamicReleaseApi.getInstance(mmContext).isBundleExist(RTC_BUNDLE_NAME);
        // With the bundle missing, this call returns null. The download runs in the background and
        // nothing here retries, so only a later getView call can create the view.
        if(!downloaded){
            LogUtils.d(TAG,"Bundle not exist,call download bundle.");
            //调用requireBundle下载
            silentDownloadBundle(mmContext);
        }else {
            LogUtils.d(TAG,"Bundle exist,check view exist.");
            // Reuses an existing room view so repeated getView calls do not create a second
            // instance.
            if(roomView == null){
                createRoomView();
                if(roomView != null){
                    roomView.setMessageReceiver(this);
                }
            }
            if(roomView != null){
                embedView = (View)roomView;
            }
        }

        // canrender is sent only when a view is actually returned, so the page is never told to
        // render into a missing view.
        if(embedView != null){
            sendMsgToH5("nbcomponent.canrender");
        }
        LogUtils.d(TAG,"getView### return = "+embedView);
        return embedView;
    }

    /**
     * Invokes the factory's static createRoomView(Context) with mmContext and casts the result to
     * IRtcRoomView. A reflective failure or a failed cast is caught and logged, leaving roomView
     * as it was.
     */
    private void createRoomView() {
        try {
            LogUtils.d(TAG,"createRoomView###");
            Class<?> factory = Class.forName(ROOM_VIEW_FACTORY_CLASS);
            if (factory != null) {
                Method method = factory.getDeclaredMethod(ROOM_VIEW_FACTORY_METHOD_CREATE, new Class<?>[]{Context.class});
                if (method != null) {
                    Object result = method.invoke(null, new Object[]{mmContext});
                    if (result != null) {
                        roomView = (IRtcRoomView)result;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Requests the bundle asynchronously. The callbacks only log and manage the progress dialog;
     * none of them creates the room view.
     */
    private void silentDownloadBundle(final Context context) {
        LogUtils.d(TAG,"silentDownloadBundle###");
        DynamicReleaseApi.getInstance(context).requireBundle(RTC_BUNDLE_NAME,
            new DynamicReleaseCallback() {
                @Override
                public void onCancelled() {
                    super.onCancelled();
                    LogUtils.d(TAG,"onCancelled###");
                    // The progress dialog is shown in onStart and dismissed on cancel, finish or
                    // failure, only when the context is an ActivityResponsable.
                    if (context instanceof ActivityResponsable) {
                        ((ActivityResponsable) context).dismissProgressDialog();
                    }
                }

                @Override
                public void onFailed(int error, String errorString) {
                    super.onFailed(error, errorString);
                    LogUtils.d(TAG,"onFailed###");
                    if (context instanceof ActivityResponsable) {
                        ((ActivityResponsable) context).dismissProgressDialog();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    LogUtils.d(TAG,"onFinish###");
                    if (context instanceof ActivityResponsable) {
                        ((ActivityResponsable) context).dismissProgressDialog();
                    }
                }

                @Override
                public void onStart(List<String> bundleNames, List<Long> bundleSizes, long length) {
                    super.onStart(bundleNames, bundleSizes, length);
                    if (context instanceof ActivityResponsable) {
                        ((ActivityResponsable) context).showProgressDialog(
                                "下载依赖库...", false, null);
                    }
                }
            }
        );
    }

    /**
     * Dispatches a page command by action name. Synchronous actions call the room view and are
     * answered with success afterward. sendMessage, inviteUser, snapshot and showPreView answer
     * from their own helpers or callbacks. A null roomView or an empty action gets no answer at
     * all. Any exception thrown during dispatch is answered with UNKNOWN_ERROR.
     */
    @Override
    public void onReceivedMessage(String action, JSONObject data, final H5BridgeContext h5BridgeContext) {
        LogUtils.d(TAG + "[DOWN]", "onReceivedMessage, actionType=" + action + ", data=" + data);
        if(this.roomView == null) {
            return;
        }
        if(TextUtils.isEmpty(action)) {
            return;
        }

        try {
            // 异步操作由各自的回调返回结果，其余操作直接通知成功
            boolean isAsyncAction = true;
            switch (action) {
                case "start":
                    roomView.start();
                    isAsyncAction = false;
                    break;
                case "stop":
                    roomView.stop();
                    isAsyncAction = false;
                    break;
                case "mute":
                    // A missing "muted" key leaves the mute state untouched but is still answered
                    // with success.
                    if (data != null && data.containsKey("muted")) {
                        boolean muted = data.getBooleanValue("muted");
                        roomView.mute(muted);
                    }
                    isAsyncAction = false;
                    break;
                case "enableCamera":
                    // The camera is toggled through the static RTCUtils helper rather than
                    // roomView; a missing "enable" key is still answered with success.
                    if (data != null && data.containsKey("enable")) {
                        boolean enable = data.getBooleanValue("enable");
                        if (enable) {
                            RTCUtils.enableCamera(true);
                            isAsyncAction = false;
                        } else {
                            RTCUtils.enableCamera(false);
                        }
                    }
                    isAsyncAction = false;
                    break;
                case "sendMessage":
                    onSendMessageCalled(data,h5BridgeContext);
                    break;
                case "inviteUser":
                    onInviteUser(data, h5BridgeContext);
                    break;
                case "snapshot":
                    doSnapshot(data, h5BridgeContext);
                    break;
                case "showPreView":
                    doSwitchMainWindow(data, h5BridgeContext);
                    break;
                case "showDebugInfo":
                    roomView.enableDebug();
                    isAsyncAction = false;
                    break;
                case "switchCamera":
                    roomView.switchCamera();
                    isAsyncAction = false;
                    break;
                case "audioMode":
                    if (data != null && data.containsKey("mode")) {
                        // The mode integer is passed through unchanged; its meaning is left to the
                        // room view.
                        int mode = data.getIntValue("mode");
                        roomView.setAudioMode(mode);
                    }
                    isAsyncAction = false;
                    break;
                // Unknown actions are answered with NOT_FOUND.
                default:
                    // isAsyncAction stays true here, so this error is the only reply for an
                    // unknown action.
                    h5BridgeContext.sendError(H5Event.Error.NOT_FOUND.ordinal(), H5Event.Error.NOT_FOUND.name());
                    break;
            }
            // Together with the async helpers, this gives each recognized action exactly one reply
            // unless an exception is thrown.
            if(!isAsyncAction) {
                notifySuccess(h5BridgeContext);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            if (h5BridgeContext != null) {
                h5BridgeContext.sendError(H5Event.Error.UNKNOWN_ERROR.ordinal(),
                        H5Event.Error.UNKNOWN_ERROR.name());
            }
        }

    }

    /**
     * Requires a non-empty userId. The bridge context is handed to switchMainWindow, which then
     * owns the reply.
     */
    private void doSwitchMainWindow(JSONObject data, final H5BridgeContext h5BridgeContext) {
        if (data == null || TextUtils.isEmpty(data.getString("userId"))) {
            LogUtils.d(TAG, "showPreView param invalid.");
            h5BridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "showPreView param invalid（UID NULL）.");
            return;
        }
        this.roomView.switchMainWindow(data.getString("userId"), h5BridgeContext);
    }

    /**
     * uid and feedId stay null when data is null and are passed on as they are. A negative
     * callback code is reported as a failure with the code and reason. A zero or positive code is
     * reported as success with the local file path under apFilePath; the two server paths are not
     * forwarded.
     */
    private void doSnapshot(JSONObject data, final H5BridgeContext h5BridgeContext) {
        String uid = null;
        String feedId = null;
        if (data != null) {
            uid = data.getString("uid");
            feedId = data.getString("feedId");
        }
        roomView.snapshot(uid, feedId, new SnapShotListener() {
            @Override
            public void onSnapshot(int code, String reason, String localPath, String originServerPath, String secondServerPath) {
                JSONObject sendMsg = new JSONObject();
                // For example, code -1 with reason "r" becomes
                // {"success":false,"error":-1,"errorMessage":"r"}.
                if (code < 0) {
                    sendMsg.put("success", false);
                    sendMsg.put("error", code);
                    sendMsg.put("errorMessage", reason);
                } else {
                    sendMsg.put("success", true);
                    sendMsg.put("apFilePath", localPath);
                }
                LogUtils.d(TAG, "notify onSnapshot : " + sendMsg);
                h5BridgeContext.sendBridgeResult(sendMsg);
            }
        });
    }

    /**
     * Needs a non-empty message and at least one user id, otherwise INVALID_PARAM. Each userIds
     * entry goes through String.valueOf, so [123,"a"] becomes ["123","a"], and a JSON null element
     * becomes the string "null".
     */
    private void onSendMessageCalled(JSONObject data, final H5BridgeContext h5BridgeContext) {
        if(data == null) {
            LogUtils.d(TAG, "sendMessage data null.");
            h5BridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(),
                    H5Event.Error.INVALID_PARAM.name());
            return;
        }
        String message = JSONUtils.getString(data, "message");
        List<String> userIds = new LinkedList<String>();
        JSONArray array = data.getJSONArray("userIds");
        if(array != null && !array.isEmpty()) {
            for (Object userId : array) {
                userIds.add(String.valueOf(userId));
            }
        }
        if(TextUtils.isEmpty(message) || userIds.isEmpty()) {
            LogUtils.d(TAG, "sendMessage param invalid.");
            h5BridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(),
                    H5Event.Error.INVALID_PARAM.name());
            return;
        }
        roomView.sendMessage(userIds, message, new MessageSendResultListener() {

            @Override
            public void onMessageSendResult(int code, String reason, long messageId) {
                JSONObject sendMsg = new JSONObject();
                if (code < 0) {
                    sendMsg.put("success", false);
                    sendMsg.put("error", code);
                    sendMsg.put("errorMessage", reason);
                } else {
                    sendMsg.put("success", true);
                }
                LogUtils.d(TAG, "notify onMessageSendResult : " + sendMsg);
                h5BridgeContext.sendBridgeResult(sendMsg);
            }
        });
    }

    /**
     * Reads the invite fields with type defaults, then checks them. inviteUid, page and a params
     * object are required. inviteType must be 0 or 1, roomType must be 1 or 2, and nickName must
     * contain a non-whitespace character. For example, nickName " " fails the trim check even
     * though it is not empty.
     */
    private void onInviteUser(JSONObject data, final H5BridgeContext h5BridgeContext) {
        if(data == null) {
            LogUtils.d(TAG, "inviteUser data null.");
            h5BridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(),
                    H5Event.Error.INVALID_PARAM.name());
            return;
        }
        String page = JSONUtils.getString(data, "page");
        String inviteUid = JSONUtils.getString(data, "inviteUid");
        int inviteType = JSONUtils.getInt(data, "inviteType", INVITE_TYPE_APP);
        String nickName = JSONUtils.getString(data, "nickName");
        JSONObject params = data.getJSONObject("params");
        int roomType = JSONUtils.getInt(data, "roomType", ROOM_TYPE_AUDIO_VIDEO);

        if (TextUtils.isEmpty(inviteUid) ||
                TextUtils.isEmpty(page) ||
                params == null ||
                (inviteType != INVITE_TYPE_APP && inviteType != INVITE_TYPE_WEB) ||
                (roomType != ROOM_TYPE_AUDIO_VIDEO && roomType != ROOM_TYPE_AUDIO) ||
                TextUtils.isEmpty(nickName) ||
                TextUtils.isEmpty(nickName.trim())) {
            LogUtils.d(TAG, "inviteUser, invalid data");
            h5BridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(),
                    H5Event.Error.INVALID_PARAM.name());
            return;
        }
        roomView.inviteUser(inviteUid, nickName, inviteType, roomType, page, params, new InviteUserListener() {
            @Override
            public void onInviteUserResponse(String taskId, int code, String message) {
                LogUtils.d(TAG, "onInviteResponse, taskId=" + taskId + ", code=" + code + ", message=" + message);
                // A null taskId becomes INVALID_PARAM with a join-room message. Code 0 is success,
                // and any other code is passed to the page as the error code with its message.
                if (taskId == null) {
                    h5BridgeContext.sendError(H5Event.Error.INVALID_PARAM.ordinal(),
                            "You must joined/created room");
                } else if (code == 0) {
                    h5BridgeContext.sendSuccess();
                } else {
                    h5BridgeContext.sendError(code, message);
                }
            }
        });
    }

    /**
     * Applies a render at most once per getView. Later messages are ignored until getView resets
     * isRoomConfig. The host page's app id, version and name are used when the page is still
     * reachable and are empty strings otherwise. App info is set before configRoom, and the flag
     * is set only after configRoom returns, so a throw leaves rendering allowed.
     */
    @Override
    public void onReceivedRender(final JSONObject jsonObject, final H5BridgeContext h5BridgeContext) {
        LogUtils.d(TAG + "[DOWN]", "onReceivedRender, jsonObject=" + jsonObject);

        if(this.roomView == null || jsonObject == null) {
            LogUtils.e(TAG + "[DOWN]", "onReceivedRender, roomView is null!");
            return;
        }

        if(isRoomConfig) { //render唯一开关
            LogUtils.d(TAG,"Render before, ignore renderMsg.");
            return;
        }

        // Removes serverType from the message's extraInfo before getRoomConfig reads extraInfo, so
        // that key does not reach the config.
        removeServerType(jsonObject);

        String appId = "";
        String appVersion = "";
        String appName = "";
        if(this.mH5Page != null && this.mH5Page.get() != null) {
            appId = H5Utils.getString(this.mH5Page.get().getParams(), "appId");
            appVersion = H5Utils.getString(this.mH5Page.get().getParams(), "appVersion");
            appName = TinyappUtils.getAppName(appId, this.mH5Page.get());
        }
        LogUtils.d(TAG, "onReceivedRender, appId=" + appId
            + ", appVersion=" + appVersion
            + ", appName=" + appName);


        roomView.setAppInfo(appId, appVersion, appName);
        // Layout always starts from a fresh default LayoutConfig.
        roomView.configRoom(getRoomConfig(jsonObject), new LayoutConfig());
        isRoomConfig = true;
    }

    private void removeServerType(JSONObject jsonObject) {
        JSONObject extraInfo = jsonObject.getJSONObject("extraInfo");
        if(extraInfo != null){
            extraInfo.remove("serverType");
        }
    }

    /**
     * Builds the config from RoomConfig defaults, reading each optional field with its current
     * default as the fallback. Key names differ from field names in places, such as "mute" to
     * muted and "autoplay" to autoPlay. The Alipay flag is read from extraInfo, and the room
     * credentials are filled in by pendingServerType.
     */
    private RoomConfig getRoomConfig(JSONObject jsonObject) {
        LogUtils.d(TAG,"Render params = "+jsonObject);
        boolean isAliPay = isServerTypeAliPay(jsonObject.getJSONObject("extraInfo"));
        RoomConfig roomConfig = new RoomConfig();
        roomConfig.isEnvAlipay = isAliPay;
        roomConfig.extraInfo = JSONUtils.getMap(jsonObject, "extraInfo");
        // 以下参数使用 JSONUtils 从 jsonObject 中取出
        roomConfig.userID = JSONUtils.getString(jsonObject, "userId");

        // Must run after userID and extraInfo are set, because the aliyun branch copies userID
        // into aliyunInfo and stores aliyunInfo into extraInfo.
        pendingServerType(jsonObject, isAliPay, roomConfig);

        roomConfig.muted = JSONUtils.getBoolean(jsonObject, "mute", roomConfig.muted);
        roomConfig.resolution = JSONUtils.getInt(jsonObject, "resolution", roomConfig.resolution);
        roomConfig.fps = JSONUtils.getInt(jsonObject, "fps", roomConfig.fps);
        roomConfig.autoPlay = JSONUtils.getBoolean(jsonObject, "autoplay", roomConfig.autoPlay);
        roomConfig.debug = JSONUtils.getBoolean(jsonObject, "debug", roomConfig.debug);
        roomConfig.record = JSONUtils.getBoolean(jsonObject, "record", roomConfig.record);
        roomConfig.enableCamera = JSONUtils.getBoolean(jsonObject, "enableCamera", roomConfig.enableCamera);
        roomConfig.minBitrate = JSONUtils.getInt(jsonObject, "minBitrate", roomConfig.minBitrate);
        roomConfig.maxBitrate = JSONUtils.getInt(jsonObject, "maxBitrate", roomConfig.maxBitrate);
        roomConfig.memberType = JSONUtils.getInt(jsonObject, "memberType", roomConfig.memberType);
        roomConfig.renderType = JSONUtils.getInt(jsonObject, "renderType", roomConfig.renderType);
        roomConfig.maxPlayerCount = JSONUtils.getInt(jsonObject, "maxPlayerCount", roomConfig.maxPlayerCount);
        return roomConfig;
    }

    //构造roomConfig数据
    private void pendingServerType(JSONObject jsonObject, boolean isAliPay, RoomConfig roomConfig) {
        String roomId = JSONUtils.getString(jsonObject, "roomId");
        String token = JSONUtils.getString(jsonObject, "token");
        String privateMapKey = JSONUtils.getString(jsonObject, "privateMapKey");
        String signature = JSONUtils.getString(jsonObject, "signature");
        String channelId = JSONUtils.getString(jsonObject, "channelId");
        Map aliyunInfo = jsonObject.getJSONObject("aliyunInfo");

        if(isAliPay){
            roomConfig.roomId = roomId;
            if(!TextUtils.isEmpty(privateMapKey)){ //新的接口
                roomConfig.token = privateMapKey;
                roomConfig.signature = token;
                LogUtils.d(TAG,"Serve as alipay, as new interface.");
            }else{//老接口
                roomConfig.token = token;
                roomConfig.signature = signature;
                LogUtils.d(TAG,"Serve as alipay, as old interface.");
            }
            parseServerUrl(roomConfig);
        }else if(!TextUtils.isEmpty(channelId)
                && !TextUtils.isEmpty(token)
                && aliyunInfo != null){ //阿里云的环境

            LogUtils.d(TAG,"Serve as aliyun.");
            roomConfig.roomId = channelId;
            roomConfig.token = token;
            aliyunInfo.put("userid", roomConfig.userID);
            aliyunInfo.put("token", token);
            // extraInfo is null when the render had none, so a map is created to hold the "aliyun"
            // entry.
            if (roomConfig.extraInfo == null) {
                roomConfig.extraInfo = new HashMap<String,Object>();
            }
            roomConfig.extraInfo.put("aliyun", aliyunInfo);

            covertAppId(aliyunInfo);
        }else{
            LogUtils.d(TAG,"Parse room config ,params invalid.");
        }
    }

    /**
     * Copies aliyun-appId into an "appid" key and keeps the original key.
     */
    private void covertAppId(Map aliyunInfo) {
        //阿里云的AppId
        if(aliyunInfo.containsKey("aliyun-appId")){
            String appId = ((JSONObject)aliyunInfo).getString("aliyun-appId");
            aliyunInfo.put("appid", appId);
            LogUtils.d(TAG,"Covert aliyun-appId to appId = "+appId);
        }
    }

    /**
     * Only the Alipay branch calls this. A non-empty serverUrl in extraInfo replaces the
     * RoomConfig default; an absent or empty one leaves the default.
     */
    private void parseServerUrl(RoomConfig roomConfig) {
        //支付宝服务地址
        if(roomConfig.extraInfo != null){
            if(roomConfig.extraInfo.containsKey("serverUrl")){
                String serverUrl = ((JSONObject)roomConfig.extraInfo).getString("serverUrl");
                if(!TextUtils.isEmpty(serverUrl)){
                    roomConfig.serverUrl = serverUrl;
                    LogUtils.d(TAG,"Parsed server url = "+serverUrl);
                }
            }
        }
    }

    /**
     * 是否是支付宝的rtcsdk
     */
    private boolean isServerTypeAliPay(Map<String, Object> extraInfo) {
        boolean isAliPay = false;
        try {
            if(extraInfo != null){
                if(extraInfo.containsKey("isAliPay")){
                    // A null value fails on unboxing and a non-Boolean value fails the cast; both
                    // land in the catch with isAliPay still false.
                    isAliPay = (Boolean)extraInfo.get("isAliPay");
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);//异常直接按aliyun处理
        }
        LogUtils.d(TAG,"isServerTypeAliPay = "+isAliPay);
        return isAliPay;
    }

    /**
     * Asks the factory to destroy the view identified by the view's tag, read as a Long. roomView
     * is then cleared, so later page and native messages are ignored.
     */
    @Override
    public void onEmbedViewDestory(int webviewId, int componentId,
                                   String componentAppId, String rawHTMLAttrs, Map<String,String> attrMap) {
        super.onEmbedViewDestory(webviewId, componentId, componentAppId, rawHTMLAttrs, attrMap);
        if(roomView instanceof View){
            callFactoryDestroy((Long) ((View) roomView).getTag());
        }
        roomView = null;
    }

    /**
     * Invokes the factory's static destroyRoomView(long) by reflection; any failure is only
     * logged.
     */
    private void callFactoryDestroy(long viewId) {
        try {
            LogUtils.d(TAG,"callFactoryDestroy###");
            Class<?> factory = Class.forName(ROOM_VIEW_FACTORY_CLASS);
            if (factory != null) {
                Method method = factory.getDeclaredMethod(ROOM_VIEW_FACTORY_METHOD_DESTROY,
                        new Class<?>[]{long.class});
                if (method != null) {
                    method.invoke(null, new Object[]{viewId});
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Copies each Bundle entry into a JSON object and forwards it under the prefixed event name.
     * The what and code arguments are not forwarded, and a null Bundle is sent as null data.
     */
    @Override
    public void onReceivedNativeMessage(int what, int code, String action, Bundle data) {
        LogUtils.d(TAG + "[UP]", "onReceivedNativeMessage#### " + action + ",data = "+data);
        if(roomView == null) {
            LogUtils.e(TAG, "onReceivedNativeMessage, roomView is null!");
            return;
        }
        JSONObject dataObj = null;
        if(data != null) {
            dataObj = new JSONObject();
            for(String key : data.keySet()) {
                dataObj.put(key, data.get(key));
            }
        }
        String event = EVENT_PREFIX + action;
        LogUtils.d(TAG + "[UP]", event+"::"+dataObj);
        this.sendMsgToH5(event, dataObj);
        LogUtils.d(TAG, "onReceivedNativeMessage-sendMsgToH5, event=" + event + ", data=" + dataObj);
    }

    /**
     * Passes permission results on to RTCUtils so the RTC side learns whether camera or microphone
     * requests were granted.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        RTCUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
