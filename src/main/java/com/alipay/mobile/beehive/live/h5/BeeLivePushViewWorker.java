/*
 * Embeds a live-push camera view in an H5 page and connects it to web code over the bridge.
 * getView gets the view from H5BeeLivePushFactory under a key built from viewId and the "id"
 * param, and attaches liveListener. onEmbedViewDestory rebuilds that key so the factory can
 * release the view. Web code configures the view through onReceivedRender, which merges the render
 * JSON into one shared LivePushConfig, and drives it with named commands through
 * onReceivedMessage. View state, errors and network changes go back up as nbcomponent.live-pusher
 * events through sendMessageToWeb, and onWebViewPause/onWebViewResume pause and resume a running
 * push around the page lifecycle.
 */
package com.alipay.mobile.beehive.live.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.live.config.LivePushConfig;
import com.alipay.mobile.beehive.live.listeners.ILiveListener;
import com.alipay.mobile.beehive.live.utils.LogUtils;
import com.alipay.mobile.beehive.live.view.BeeLivePushView;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

import java.util.Map;

public class BeeLivePushViewWorker extends H5BaseEmbedView {

    /**
     * The view most recently returned by getView; commands, render config, lifecycle handling and
     * listener events all act on it, and each of them is skipped while it is null.
     */
    private BeeLivePushView livePushView;

    /**
     * Set only when onWebViewPause actually paused a running push, so onWebViewResume resumes just
     * that case; a pause the page asks for through the "pause" action leaves it false and is not
     * undone by a web view resume.
     */
    private boolean pushPaused = false;

    /**
     * One config object is reused across every render, so fields parsed with their current value
     * as fallback keep what an earlier render set when a later render omits the key.
     */
    private LivePushConfig livePushConfig = new LivePushConfig();

    public BeeLivePushViewWorker() {
        super();
        LogUtils.logDebug("H5BeeLivePushView", "H5BeeLivePushView, Construct");
    }

    @Override
    public View getView(int width, int height, String viewId, String mType, Map<String, String> params) {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "getView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params);

        // The context may already be gone; returning null then skips both creating a view and
        // sending canrender.
        Context context = this.mContext.get();
        if(context == null) {
            return null;
        }

        // key is the page's element id, echoed back as elementid here and as element in every
        // listener event; it stays an empty string when no id param is given.
        String key = "";
        if(params != null && params.containsKey("id")) {
            key = params.get("id");
        }
        // same key scheme as onEmbedViewDestory, so the cached view can be released again
        String uniqueKey = (params != null && params.containsKey("id")) ? viewId + "_" + params.get("id") : viewId;

        // The factory returns the cached view for an existing key (viewId "v1" with id "cam" gives
        // "v1_cam"), so repeated getView calls for that element share one view and its state.
        livePushView = H5BeeLivePushFactory.getInstance().createView(context, uniqueKey);
        livePushView.setKey(key);
        livePushView.setLiveListener(liveListener);

        // Announces over the bridge that the element named by elementid can render; the callback
        // is null because no reply is awaited.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("elementid", key);
        
        sendMessageToWeb("nbcomponent.canrender", jsonObject, null);
        return livePushView;
    }

    @Override
    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String mType, Map<String, String> params) {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "onEmbedViewAttachedToWebView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params);
    }

    @Override
    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String mType, Map<String, String> params) {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "onEmbedViewDetachedFromWebView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params);
    }

    @Override
    public void onEmbedViewDestory(int width, int height, String viewId, String mType, Map<String, String> params) {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "onEmbedViewDestory, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params);

        String uniqueKey = viewId;
        if(params != null && params.containsKey("id")) {
            uniqueKey = viewId + "_" + params.get("id");
        }
        // The factory removes, stops and releases the view for this key; an unknown key does
        // nothing there.
        H5BeeLivePushFactory.getInstance().destroyView(uniqueKey);
    }

    @Override
    public void onEmbedViewParamChanged(int width, int height, String viewId, String mType, Map<String, String> params, String[] name, String[] value) {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "onEmbedViewParamChanged, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params + ", name=" + name + ", value=" + value);
    }

    @Override
    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String mType, Map<String, String> params, int isVisible) {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "onEmbedViewVisibilityChanged, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params + ", reason=" + isVisible);
    }

    @Override
    public void onWebViewResume() {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "onWebViewResume");
        if(pushPaused) {
            pushPaused = false;
            if(livePushView != null) {
                livePushView.resume();
            }
        }
    }

    @Override
    public void onWebViewPause() {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "onWebViewPause");
        // Only a push in progress is paused, so an idle or stopped view is left alone and
        // pushPaused is not set.
        if(livePushView != null && livePushView.isPushing()) {
            livePushView.pause();
            pushPaused = true;
        }
    }

    @Override
    public void onWebViewDestory() {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "onWebViewDestroy");
    }

    @Override
    public View getSpecialRestoreView(int width, int height, String viewId, String mType, Map<String, String> params) {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "getSpecialRestoreView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params);
        return null;
    }

    @Override
    public void onReceivedMessage(String actionType, JSONObject jsonObject, H5BridgeContext bridgeContext) {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "onReceivedMessage, actionType=" + actionType + ", data=" + jsonObject);
        // Nothing is sent back to bridgeContext when actionType is empty or no view exists yet.
        if(!TextUtils.isEmpty(actionType)) {
            if(livePushView != null) {
                try {
                    // map the action name to a command code, then run it
                    int command = -1;
                    // An unrecognised action name leaves command at -1, which reaches the default
                    // branch; for example "zoomIn" gets a NOT_FOUND error.
                    switch (actionType) {
                        case "start":
                            command = 0;
                            break;
                        case "stop":
                            command = 1;
                            break;
                        case "pause":
                            command = 2;
                            break;
                        case "resume":
                            command = 3;
                            break;
                        case "switchCamera":
                            command = 4;
                            break;
                        case "snapshot":
                            command = 5;
                            break;
                        case "toggleTorch":
                            command = 6;
                            break;
                    }

                    // Codes 0 to 6 each call the matching view method; if any of them throws, the
                    // catch below handles it.
                    switch (command) {
                        case 0:
                            livePushView.start();
                            break;
                        case 1:
                            livePushView.stop();
                            break;
                        case 2:
                            livePushView.pause();
                            break;
                        case 3:
                            livePushView.resume();
                            break;
                        case 4:
                            livePushView.switchCamera();
                            break;
                        case 5:
                            livePushView.snapShot();
                            break;
                        case 6:
                            livePushView.toggleTorch();
                            break;
                        default:
                            if (bridgeContext != null) {
                                // The error code is the enum's ordinal and the message is its
                                // name; returning here skips notifySuccess.
                                bridgeContext.sendError(H5Event.Error.NOT_FOUND.ordinal(), H5Event.Error.NOT_FOUND.name());
                            }
                            return;
                    }
                    // Reached only after a command ran without throwing; the reply carries
                    // success: true.
                    notifySuccess(bridgeContext);

                } catch (Exception e) {
                    // Any exception from a view command is logged and reported as UNKNOWN_ERROR
                    // instead of success.
                    LogUtils.logException("H5BeeLivePushView", e);
                    if (bridgeContext != null) {
                        bridgeContext.sendError(H5Event.Error.UNKNOWN_ERROR.ordinal(), H5Event.Error.UNKNOWN_ERROR.name());
                    }
                }
            }
        }
    }

    @Override
    public void onReceivedRender(JSONObject jsonObject, H5BridgeContext bridgeContext) {
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "onReceivedRender, jsonObject=" + jsonObject);
        // Render config applies only after getView has produced a view; a render that arrives
        // earlier is dropped without a reply.
        if(livePushView == null) {
            LogUtils.logError("H5BeeLivePushView", "onReceivedRender, playerView is null!");
            return;
        }

        String appId = "";
        String version = "";
        // appId and appVersion come from the hosting page's params and stay empty strings when the
        // page is gone.
        if(this.mH5Page != null && this.mH5Page.get() != null) {
            appId = H5Utils.getString(this.mH5Page.get().getParams(), "appId");
            version = H5Utils.getString(this.mH5Page.get().getParams(), "appVersion");
        }
        LogUtils.logDebug("H5BeeLivePushView", "onReceivedRender, appId=" + appId + ", appVersion=" + version);
        livePushView.setAppInfo(appId, version);

        // Parsing must come before setLiveConfig so the view receives the updated fields; the same
        // config object is handed over on each render.
        parseConfigJson(jsonObject);
        livePushView.setLiveConfig(livePushConfig);
        // Success is reported even if parsing hit an exception, because parseConfigJson catches
        // and logs it internally.
        notifySuccess(bridgeContext);
    }

    @Override
    public void triggerPreSnapshot() {

    }

    @Override
    public Bitmap getSnapshot(int width, int height, String viewId, String mType, Map<String, String> params) {
        return null;
    }

    /**
     * 解析前端配置参数
     */
    private void parseConfigJson(final JSONObject configJson) {
        // configJson must be non-null, since this log call dereferences it outside the try block;
        // each getter below falls back to its default when the key is absent or cannot be read.
        LogUtils.logDebug("H5BeeLivePushView[DOWN]", "parseConfigJson, jsonObject=" + configJson.toJSONString());
        try {

            // businessId, pushUrl and cameraFacing use fixed defaults on every render and do not
            // keep earlier values.
            livePushConfig.businessId = getStringParam(configJson, "business-id", "NBLivePushComponent");
            livePushConfig.pushUrl = getStringParam(configJson, "url", "");
            livePushConfig.mode = getStringParam(configJson, "mode", livePushConfig.mode);
            livePushConfig.autoPush = getBooleanParam(configJson, "autopush", livePushConfig.autoPush);
            livePushConfig.mute = getBooleanParam(configJson, "muted", livePushConfig.mute);
            livePushConfig.enableCamera = getBooleanParam(configJson, "enableCamera", livePushConfig.enableCamera);
            livePushConfig.autoFocus = getBooleanParam(configJson, "autoFocus", livePushConfig.autoFocus);
            livePushConfig.orientation = getStringParam(configJson, "orientation", livePushConfig.orientation);
            // beauty is scaled by ten, so 0.5 becomes 5.0, and it resets to 0 when the key is
            // missing instead of keeping the earlier value.
            livePushConfig.beauty = (getFloatParam(configJson, "beauty", 0) * 10.0f);
            livePushConfig.aspect = getStringParam(configJson, "aspect", livePushConfig.aspect);
            livePushConfig.minBitrate = getStringParam(configJson, "minBitrate", livePushConfig.minBitrate);
            livePushConfig.maxBitrate = getStringParam(configJson, "maxBitrate", livePushConfig.maxBitrate);
            livePushConfig.whiteness = getFloatParam(configJson, "whiteness", livePushConfig.whiteness);
            livePushConfig.waitingImage = getStringParam(configJson, "waiting-image", livePushConfig.waitingImage);
            livePushConfig.waitingImageHash = getStringParam(configJson, "waiting-image-hash", livePushConfig.waitingImageHash);
            livePushConfig.zoom = getFloatParam(configJson, "zoom", livePushConfig.zoom);
            livePushConfig.backgroundMute = getBooleanParam(configJson, "backgroundMute", livePushConfig.backgroundMute);

            livePushConfig.bitrate = getFloatParam(configJson, "bitrate", livePushConfig.bitrate);
            livePushConfig.cameraFacing = getStringParam(configJson, "devicePosition", "front");
        } catch (Exception e) {
            LogUtils.logException("H5BeeLivePushView", e);
        }
    }

    /**
     * 通知成功
     */
    private void notifySuccess(H5BridgeContext bridgeContext) {
        // A null bridgeContext means no reply is expected, so nothing is sent.
        if(bridgeContext != null) {
            LogUtils.logDebug("H5BeeLivePushView", "notifySuccess");
            JSONObject resultData = new JSONObject();
            resultData.put("success", true);
            bridgeContext.sendBridgeResult(resultData);
        }
    }

    /**
     * 同层渲染推流插件，回调事件到H5，事件以nbcomponent开头
     */
    private void sendMessageToWeb(String actionType, JSONObject jsonObject, H5CallBack callBack) {
        // Events are dropped without notice when the page is gone or has no bridge.
        H5Page h5Page = mH5Page.get();
        if (h5Page == null) {
            return;
        }
        H5Bridge bridge = h5Page.getBridge();
        if (bridge != null) {
            bridge.sendToWeb(actionType, jsonObject, callBack);
        }
    }

    /**
     * Forwards native push callbacks to the page; each payload nests its fields under data with
     * element set to the view's key, and each callback drops the event while no view exists.
     */
    private ILiveListener liveListener = new ILiveListener() {
        @Override
        public void onStateChanged(int code) {
            LogUtils.logWarn("H5BeeLivePushView[UP]", "onLiveStateChanged, code=" + code);
            if(livePushView == null) {
                LogUtils.logError("H5BeeLivePushView", "onLiveStateChanged, livePushView is null!");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            JSONObject detail = new JSONObject();
            detail.put("element", livePushView.getKey());
            // For example, code 5 with key "cam" sends {"data":{"element":"cam","code":5}}.
            detail.put("code", code);
            jsonObject.put("data", detail);
            LogUtils.logDebug("H5BeeLivePushView", "onLiveStateChanged, json=" + jsonObject.toJSONString());
            sendMessageToWeb("nbcomponent.live-pusher.onChangeState", jsonObject, null);
        }

        @Override
        public void onError(int error, String msg, Object extra) {
            LogUtils.logError("H5BeeLivePushView[UP]", "onError, code=" + error);
            if(livePushView == null) {
                LogUtils.logError("H5BeeLivePushView", "onError, livePushView is null!");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            JSONObject detail = new JSONObject();
            detail.put("element", livePushView.getKey());
            detail.put("error", error);
            // errorMessage is omitted when msg is null, and extra is never forwarded.
            if(msg != null) {
                detail.put("errorMessage", msg);
            }
            jsonObject.put("data", detail);
            LogUtils.logError("H5BeeLivePushView", "onError, json=" + jsonObject.toJSONString());
            sendMessageToWeb("nbcomponent.live-pusher.onError", jsonObject, null);
        }

        @Override
        public void onNetworkChanged(int netState) {
            LogUtils.logWarn("H5BeeLivePushView[UP]", "onNetStatusChanged, code=" + netState);
            if(livePushView == null) {
                LogUtils.logError("H5BeeLivePushView", "onNetStatusChanged, livePushView is null!");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            JSONObject detail = new JSONObject();
            detail.put("element", livePushView.getKey());
            // The network state is nested one level deeper than the other events, under
            // data.info.status.
            JSONObject netStatusInfo = new JSONObject();
            netStatusInfo.put("status", netState);
            detail.put("info", netStatusInfo);
            jsonObject.put("data", detail);
            LogUtils.logError("H5BeeLivePushView", "onNetStatusChanged, json=" + jsonObject.toJSONString());
            sendMessageToWeb("nbcomponent.live-pusher.onNetStatus", jsonObject, null);
        }
    };

    /**
     * Returns defaultValue when the key is absent or reading it throws; a present key holding JSON
     * null reads as false through fastjson's getBooleanValue.
     */
    private boolean getBooleanParam(JSONObject params, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            if(params.containsKey(key)) {
                value = params.getBooleanValue(key);
            }
        } catch (Exception e) {
            LogUtils.logException("H5BeeLivePushView", e);
        }
        return value;
    }


    /**
     * Same fallback rule as getBooleanParam; a present null reads as 0, and a numeric string such
     * as "0.5" is converted to a float.
     */
    private float getFloatParam(JSONObject params, String key, float defaultValue) {
        float value = defaultValue;
        try {
            if(params.containsKey(key)) {
                value = params.getFloatValue(key);
            }
        } catch (Exception e) {
            LogUtils.logException("H5BeeLivePushView", e);
        }
        return value;
    }

    /**
     * Unlike the primitive getters, a present key holding JSON null yields null rather than
     * defaultValue, and a non-string value comes back as its string form.
     */
    private String getStringParam(JSONObject params, String key, String defaultValue) {
        String value = defaultValue;
        try {
            if(params.containsKey(key)) {
                value= params.getString(key);
            }
        } catch (Exception e) {
            LogUtils.logException("H5BeeLivePushView", e);
        }
        return value;
    }

}
