/*
 * Provides the tiny-app remote-debug bridge actions: a status panel, a full-screen mask, a
 * permission-checked "tyroRequest" that is re-sent as "httpRequest", and removal of an app's
 * offline config when its use record is deleted. The deletion side effect runs in interceptEvent
 * without consuming the event, while the other three actions are answered in handleEvent. That
 * method rejects events without a page before dispatching. The panel and mask views are built
 * lazily from the event's activity and cached on the plugin instance. The most recent bridge
 * context for each is also stored, so a later button click can be reported back to the web page
 * that last configured that view. onRelease clears all four fields.
 */
package com.alipay.mobile.nebulaappproxy.plugin.tinyapp;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.util.TinyOfflineVerUtils;
import com.alipay.mobile.nebula.provider.H5TinyAppProvider;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.remotedebug.view.RemoteDebugMaskView;
import com.alipay.mobile.nebulaappproxy.remotedebug.view.RemoteDebugPanelView;
import com.alipay.mobile.nebulaappproxy.remotedebug.state.RemoteDebugExitListener;
import com.alipay.mobile.nebulacore.util.H5NebulaUtil;

/**
 * 小程序远程调试相关能力：远程调试状态栏、远程调试蒙层、tyroRequest以及删除小程序使用记录.
 */
public class TinyAppRemoteDebugPlugin extends H5SimplePlugin {


    /**
     * Used both when registering the action and as a switch label in handleEvent. The event keeps
     * this name only until it passes the permission check.
     */
    public static final String TYRO_REQUEST = "tyroRequest";
    /**
     * 远程调试的panelView
     */
    private RemoteDebugPanelView panelView;
    /**
     * 远程调试的maskView
     */
    private RemoteDebugMaskView maskView;

    /**
     * 状态栏事件的context
     */
    private H5BridgeContext panelContext;
    /**
     * 蒙层事件的context
     */
    private H5BridgeContext maskContext;

    @Override
    public void onRelease() {
        // After the fields are cleared, the click listeners still attached to old views read a
        // null context and send nothing to the web page.
        super.onRelease();
        H5Log.d("TinyAppRemoteDebugPlugin", "onRelease ");
        this.maskView = null;
        this.panelView = null;
        this.panelContext = null;
        this.maskContext = null;
        H5Log.d("TinyAppRemoteDebugPlugin", "onRelease done!");
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        // Registers the four action names that interceptEvent and handleEvent react to.
        super.onPrepare(filter);
        //远程调试面板状态栏管理
        filter.addAction("showRemoteDebugPanel");
        //远程调试蒙层
        filter.addAction("showRemoteDebugMask");

        //tyroRequest，转交给httpRequest处理
        filter.addAction(TYRO_REQUEST);
        filter.addAction("deleteTinyAppUseRecord");
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        if (event == null) {
            return false;
        }
        String action = event.getAction();
        // The deletion is a side effect only. The method still returns the superclass result, so
        // the event carries on to any other handler.
        if ("deleteTinyAppUseRecord".equals(action)) {
            JSONObject param = event.getParam();
            String nbsn = H5Utils.getString(param, "nbsn", "");
            String appId = H5Utils.getString(param, "appId", "");
            //移除的不是线上版本的小程序时，需要从离线配置中移除
            if (!nbsn.equalsIgnoreCase(AppInfoScene.ONLINE.name())) {
                TinyOfflineVerUtils.removeToOfflineConfig(appId);
            }
        }
        return super.interceptEvent(event, context);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        if (event == null) {
            return false;
        }
        String action = event.getAction();
        H5Page h5Page = event.getH5page();
        // The page check runs before the switch. It applies to every action reaching this method,
        // including the ones that fall through to super, and answers with INVALID_PARAM while
        // consuming the event.
        if (h5Page == null) {
            H5Log.d("TinyAppRemoteDebugPlugin", "h5Page is null.");
            context.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "h5Page is null.");
            return true;
        }
        // Actions not named here reach the empty default and then the superclass handler.
        switch (action) {
            case "showRemoteDebugPanel":
                return handlePanelEvent(event, context);
            case "showRemoteDebugMask":
                return handleMaskEvent(event, context);
            case TYRO_REQUEST:
                return handleTyroRequest(event, h5Page, context);
            default:
        }
        return super.handleEvent(event, context);
    }

    /**
     * Runs the steps in order, and each failure replies and returns true: an empty url, then a
     * missing H5TinyAppProvider, then a refused permission for the page's appId and url. The
     * permission refusal answers with sendNoRigHtToInvoke rather than an error code. On success
     * the same event and context are handed on, so the httpRequest handler replies to the original
     * caller.
     */
    private static boolean handleTyroRequest(H5Event event, H5Page h5Page, H5BridgeContext context) {
        JSONObject jsonParams = event.getParam();
        String url = H5Utils.getString(jsonParams, "url");
        if (TextUtils.isEmpty(url)) {
            H5Log.d("TinyAppRemoteDebugPlugin", "tyroRequest url is empty.");
            context.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "url is empty.");
            return true;
        }
        H5TinyAppProvider h5TinyAppProvider = (H5TinyAppProvider) H5Utils.getProvider(H5TinyAppProvider.class.getName());
        if (h5TinyAppProvider == null) {
            H5Log.d("TinyAppRemoteDebugPlugin", "H5TinyAppProvider is null.");
            context.sendError(H5Event.Error.UNKNOWN_ERROR.ordinal(), "H5TinyAppProvider is null.");
            return true;
        }
        android.os.Bundle params = h5Page.getParams();
        // The appId comes from the page's start params, not from the event, so the web side cannot
        // choose which app's permission is checked.
        String appId = H5Utils.getString(params, "appId");
        boolean hasPermission = h5TinyAppProvider.tyroRequestHasPermission(appId, url);
        if (!hasPermission) {
            H5Log.d("TinyAppRemoteDebugPlugin", "tyroRequest url is forbidden url: " + url);
            context.sendNoRigHtToInvoke();
            return true;
        }
        //转交给httpRequest处理
        H5Log.d("TinyAppRemoteDebugPlugin", "tyroRequest route to httpRequest ! event: " + event);
        // The action is rewritten before resending, so the event is dispatched as "httpRequest"
        // and does not come back into this plugin's tyroRequest case.
        event.setAction("httpRequest");
        H5Service h5Service = H5NebulaUtil.getH5Service();
        if (h5Service != null) {
            h5Service.sendEvent(event, context);
        }
        return true;
    }

    /**
     * 处理远程调试状态栏的状态修改
     */
    private boolean handlePanelEvent(H5Event event, H5BridgeContext context) {
        JSONObject param = event.getParam();
        String status = H5Utils.getString(param, "status");
        String text = H5Utils.getString(param, "text");
        String buttonTitle = H5Utils.getString(param, "buttonTitle");
        // status, text and buttonTitle are all required. Each is checked in turn, and the first
        // empty one is reported before any view is created.
        if (TextUtils.isEmpty(status)) {
            H5Log.d("TinyAppRemoteDebugPlugin", "status is empty");
            context.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "status is empty");
            return true;
        }
        if (TextUtils.isEmpty(text)) {
            H5Log.d("TinyAppRemoteDebugPlugin", "text is empty");
            context.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "text is empty");
            return true;
        }
        if (TextUtils.isEmpty(buttonTitle)) {
            H5Log.d("TinyAppRemoteDebugPlugin", "buttonTitle is empty");
            context.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "buttonTitle is empty");
            return true;
        }
        // Returns null when no panel exists yet and the event has no activity to build one with.
        RemoteDebugPanelView panelView = getPanelView(event);
        if (panelView == null) {
            H5Log.d("TinyAppRemoteDebugPlugin", "panelView is null.");
            context.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "panelView is null");
            return true;
        }
        // An unrecognised status such as "paused" falls to the default branch and is shown as
        // connected.
        switch (status) {
            case "connected":
                panelView.showConnected();
                break;
            case "connecting":
                panelView.showConnecting();
                break;
            case "disconnected":
                panelView.showDisconnected();
                break;
            default:
                panelView.showConnected();
        }
        panelView.setStateText(text);
        panelView.setExitText(buttonTitle);
        //保存context，按钮点击时通过它通知前端
        panelContext = context;
        context.sendSuccess();
        return true;
    }

    /**
     * 处理远程调试蒙层的显示和隐藏
     */
    private boolean handleMaskEvent(H5Event event, H5BridgeContext context) {
        JSONObject param = event.getParam();
        String text = H5Utils.getString(param, "text");
        String buttonTitle = H5Utils.getString(param, "buttonTitle");
        // hide defaults to false, so a call without "hide" shows the mask and requires text and
        // buttonTitle. With hide true, both values are ignored and the mask is dismissed.
        boolean hide = H5Utils.getBoolean(param, "hide", false);
        // The view is fetched before hide is read, so even a hide request creates the mask if none
        // exists yet.
        RemoteDebugMaskView maskView = getMaskView(event);
        if (maskView == null) {
            H5Log.d("TinyAppRemoteDebugPlugin", "maskView is null.");
            context.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "maskView is null");
            return true;
        }
        if (!hide) {
            if (TextUtils.isEmpty(text)) {
                H5Log.d("TinyAppRemoteDebugPlugin", "text is empty");
                context.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "text is empty");
                return true;
            }
            if (TextUtils.isEmpty(buttonTitle)) {
                H5Log.d("TinyAppRemoteDebugPlugin", "buttonTitle is empty");
                context.sendError(H5Event.Error.INVALID_PARAM.ordinal(), "buttonTitle is empty");
                return true;
            }
            maskView.setMaskText(text);
            maskView.setButtonText(buttonTitle);
            maskView.show();
        } else {
            maskView.dismiss();
        }
        //保存context，按钮点击时通过它通知前端
        maskContext = context;
        context.sendSuccess();
        return true;
    }

    /**
     * 获取maskView
     */
    @Nullable
    private RemoteDebugMaskView getMaskView(H5Event event) {
        // The field stays null when the event has no activity, so the next call tries again with
        // that event's activity.
        if (maskView == null) {
            H5Log.d("TinyAppRemoteDebugPlugin", "create panelView.");
            Activity activity = event.getActivity();
            if (activity != null) {
                maskView = new RemoteDebugMaskView(activity);
                // The listener reads maskContext when the click happens, not when the view is
                // created, and so always uses the latest stored context.
                maskView.setExitListener(new RemoteDebugExitListener() {
                    @Override
                    public void exitRemoteDebug() {
                        if (maskContext != null) {
                            maskContext.sendToWeb("tinyRemoteDebugMaskButtonClick", null, null);
                        }
                    }
                });
            }
            H5Log.d("TinyAppRemoteDebugPlugin", "create panelView error!");
        }
        return maskView;
    }

    /**
     * 获取panelView
     */
    @Nullable
    private RemoteDebugPanelView getPanelView(H5Event event) {
        // Built once per plugin instance from the first event that carries an activity. Later
        // events reuse it even if their activity differs.
        if (panelView == null) {
            H5Log.d("TinyAppRemoteDebugPlugin", "create panelView.");
            Activity activity = event.getActivity();
            if (activity != null) {
                panelView = new RemoteDebugPanelView(activity);
                // Like the mask listener, this reads panelContext at click time, so the event goes
                // to the page that last set the panel state.
                panelView.setActionEventListener(new RemoteDebugExitListener() {
                    @Override
                    public void exitRemoteDebug() {
                        //点击了panel的按钮
                        if (panelContext != null) {
                            panelContext.sendToWeb("tinyRemoteDebugPanelButtonClick", null, null);
                        }
                    }
                });
            }
            H5Log.d("TinyAppRemoteDebugPlugin", "create panelView error!");
        }
        return panelView;
    }

}
