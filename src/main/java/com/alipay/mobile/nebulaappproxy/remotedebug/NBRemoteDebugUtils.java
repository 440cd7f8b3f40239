/*
 * Holds stateless static helpers that decide where tiny-app debug state is read from and where
 * console messages go. A page that is a Page and reports isNebulaX goes through the ariver
 * RemoteDebugUtils and RVDebugConsoleProxy. Other pages use TinyAppRemoteDebugInterceptorManager,
 * TinyAppRemoteDebugInterceptorImpl, TinyAppStorage and H5SharedPreferenceStorage. For vConsole
 * visibility and panel checks, the NebulaX route is taken only when the ta_useAriverDebugPanel
 * switch allows it. sendMsgToRemoteWorkerOrVConsole picks one target per message: the page's own
 * bridge for RemoteX apps, the remote worker when connected, and otherwise the vConsole or debug
 * panel.
 */
package com.alipay.mobile.nebulaappproxy.remotedebug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.remotedebug.utils.RemoteDebugUtils;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.utils.H5TinyAppUtils;
import com.alipay.mobile.nebulacore.env.H5Environment;
import com.alipay.mobile.tinyappcommon.storage.H5SharedPreferenceStorage;
import com.alipay.mobile.tinyappcommon.storage.TinyAppStorage;
import com.alipay.mobile.worker.remotedebug.TinyAppRemoteDebugInterceptor;
import com.alipay.mobile.worker.remotedebug.TinyAppRemoteDebugInterceptorManager;

/**
 * 远程调试工具类
 *
 */
public class NBRemoteDebugUtils {

    private static final String TAG = NBRemoteDebugUtils.class.getSimpleName();

    /**
     * 检查是否有可以用的网络
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetAvailable(Context context) {
        // Any exception from the system service calls is logged and the method returns false.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            } else {
                // The active network is checked first. If it is missing or not connecting, the
                // method looks at the mobile and wifi entries one by one, and either one
                // connecting counts as available.
                NetworkInfo info = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(connectivity);
                if (info != null && info.isConnectedOrConnecting()) {
                    return true;
                }
                info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo otherInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((otherInfo != null && otherInfo.isConnectedOrConnecting()) || info.isConnectedOrConnecting()) {
                    return true;
                }
            }
        } catch (Exception e) {
            H5Log.e(TAG, "isNetAvailable: [ Exception " + e + " ]");
        }
        return false;
    }

    /**
     * 判断当前小程序是否是RemoteX调试（仅限Debug或Inspect版本的小程序）
     *
     * @param h5Page
     * @return boolean 当前是否是Remote调试小程序
     */
    public static boolean isRemoteDebugX(H5Page h5Page) {
        // Only debug and inspect versions can be RemoteX. For those, the answer is the page's
        // "isRemoteX" start param, which defaults to false.
        if (h5Page == null || (!H5TinyAppUtils.isDebugVersion(h5Page) && !H5TinyAppUtils.isInspectVersion(h5Page))) {
            H5Log.d(TAG, "isRemoteDebugX Page is null or app is not debug version.");
            return false;
        }
        Bundle appParams = h5Page.getParams();
        return H5Utils.getBoolean(appParams, "isRemoteX", false);
    }

    /**
     * 根据带有scene的bundle，判断小程序是否为DEBUG，INSPECT
     *
     * @param startParams 小程序的打开参数
     * @return 当前是否是Debug/Inspect版本
     */
    public static boolean isDebugOrInspect(Bundle startParams) {
        if (startParams == null) {
            return false;
        }
        // The scene is read from the start bundle. ONLINE or any other scene yields false.
        AppInfoScene scene = AppInfoScene.extractScene(startParams);
        return scene == AppInfoScene.DEBUG || scene == AppInfoScene.INSPECT;
    }

    /**
     * 判断当前调试窗口是否已连接上远程调试
     *
     * @param h5Page 当前调试窗口的H5Page
     * @param appId  当前调试应用的appId
     * @return boolean  当前调试窗口是否已连接上远程窗口
     */
    public static boolean isRemoteDebugConnected(H5Page h5Page, String appId) {
        // NebulaX pages are asked by page. Every other page falls back to the appId overload,
        // which asks the global interceptor.
        if (h5Page instanceof Page && h5Page.isNebulaX()) {
            return RemoteDebugUtils.isRemoteDebugConnected((Page) h5Page);
        }
        return isRemoteDebugConnected(appId);
    }

    /**
     * 判断当前appId是否已连接远程调试
     *
     * @param appId 当前小程序中appId
     * @return boolean 是否已连接
     */
    public static boolean isRemoteDebugConnected(String appId) {
        TinyAppRemoteDebugInterceptor debugInterceptor;
        // The manager's global remote-debug flag must be on before the interceptor is asked about
        // the specific appId.
        if (!TinyAppRemoteDebugInterceptorManager.get().isRemoteDebug()) {
            return false;
        }
        debugInterceptor = TinyAppRemoteDebugInterceptorManager.get().getTinyAppRemoteDebugInterceptor();
        if (debugInterceptor != null) {
            return debugInterceptor.isRemoteDebugConnected(appId);
        }
        return false;
    }

    /**
     * 同步执行退出远程调试
     *
     * @param h5Page
     */
    public static void exitRemoteDebug(H5Page h5Page) {
        // Uses the same NebulaX test as isRemoteDebugConnected, so a page is connected and exited
        // through the same side.
        if (h5Page instanceof Page && h5Page.isNebulaX()) {
            exitRemoteDebugNebulaX((Page) h5Page);
        } else {
            exitRemoteDebugNebula();
        }
    }

    private static void exitRemoteDebugNebulaX(Page page) {
        RemoteDebugUtils.exitRemoteDebug(page);
    }

    private static void exitRemoteDebugNebula() {
        TinyAppRemoteDebugInterceptorImpl.getInstance().exitDebugMode();
    }
    /**
     * 判断当前调试窗口是否已经被打开
     *
     * @param h5Page
     * @return boolean 是否已打开vConsole或者Debug面板
     */
    public static boolean isVConsolePanelOpened(H5Page h5Page) {
        // When the config turns the ariver panel off, NebulaX pages are also checked against the
        // debug-panel page kept in TinyAppStorage.
        if (h5Page instanceof Page && h5Page.isNebulaX() && useAriverDebugPanel()) {
            return RemoteDebugUtils.isDebugPanelExists((Page) h5Page);
        }
        return TinyAppStorage.getInstance().getDebugPanelH5Page() != null;
    }

    /**
     * 发送消息给远程调试的worker
     *
     * @param type console type
     * @param msg  console log
     */
    public static void sendMsgToRemoteWorkerNebula(String type, String msg) {
        TinyAppRemoteDebugInterceptor interceptor = TinyAppRemoteDebugInterceptorManager.get().getTinyAppRemoteDebugInterceptor();
        if (interceptor != null) {
            // Type and message are joined with a colon, for example "log" and "hi" become
            // "log:hi". Nothing is sent when no interceptor is registered.
            interceptor.sendMessageToRemoteWorker(type + ":" + msg);
        }
    }

    /**
     * 发送消息给远程调试的worker或者vConsole
     *
     * @param h5Page 此条消息的发出者
     * @param appId  当前小程序的appId
     * @param type   消息type
     * @param msg    消息
     */
    public static void sendMsgToRemoteWorkerOrVConsole(H5Page h5Page, String appId, String type, String msg) {
        if (h5Page == null) {
            return;
        }
        // RemoteX is tested first and returns early. Its messages go to the sending page's own
        // bridge as an onTinyDebugConsole event, never to the worker or vConsole.
        if (isRemoteDebugX(h5Page)) {
            H5Log.d(TAG, "RemoteDebugX direct send to worker type:" + type + " msg:" + msg);
            JSONObject jsonObject = generateTinyDebugConsoleJSON(type, msg);
            H5Bridge bridge = h5Page.getBridge();
            if (bridge != null) {
                bridge.sendToWeb("onTinyDebugConsole", jsonObject, null);
            } else {
                H5Log.d(TAG, "bridge is null not not send tinyDebugConsole.");
            }
            return;
        }
        // The connection is tested per page and appId. A disconnected app falls back to the
        // vConsole path.
        if (isRemoteDebugConnected(h5Page, appId)) {
            sendMsgToRemoteWorker(h5Page, type, msg);
        } else {
            sendMsgToVConsole(h5Page, type, msg);
        }
    }
    private static void sendMsgToRemoteWorker(H5Page h5Page, String type, String msg) {
        if (h5Page instanceof Page && h5Page.isNebulaX()) {
            RemoteDebugUtils.sendMessageToRemoteDebugOrVConsole((Page) h5Page, type, msg);
        } else {
            sendMsgToRemoteWorkerNebula(type, msg);
        }
    }

    /**
     * Builds the payload, for example type "warn" and msg "x" become
     * {"data":{"type":"warn","content":"x"}}.
     */
    private static JSONObject generateTinyDebugConsoleJSON(String type, String msg) {
        JSONObject dataJSON = new JSONObject();
        dataJSON.put("type", type);
        dataJSON.put("content", msg);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", dataJSON);
        return jsonObject;
    }

    private static void sendMsgToVConsole(H5Page h5Page, String type, String msg) {
        // Outside the ariver panel path, a message is delivered only if a debug-panel page is
        // registered in TinyAppStorage; otherwise it is dropped.
        if (h5Page instanceof Page && h5Page.isNebulaX() && useAriverDebugPanel()) {
            RemoteDebugUtils.sendMessageToRemoteDebugOrVConsole((Page) h5Page, type, msg);
        } else {
            //如果DEBUG面板已打开
            H5Page h5PageOfDebugPanel = TinyAppStorage.getInstance().getDebugPanelH5Page();
            if (h5PageOfDebugPanel != null) {
                //组装消息
                JSONObject jsonObject = generateTinyDebugConsoleJSON(type, msg);
                h5PageOfDebugPanel.getBridge().sendToWeb("onTinyDebugConsole", jsonObject, null);
            }
        }
    }
    public static boolean isVConsoleVisible(String appId, H5Page h5Page) {
        // This must choose its store with the same condition as setVConsoleVisible. If the config
        // switch changes between a set and a get, the value is read from the other store.
        if (h5Page instanceof Page && h5Page.isNebulaX() && useAriverDebugPanel()) {
            return RVProxy.get(RVDebugConsoleProxy.class).getToggleButtonVisible(appId);
        } else {
            return H5SharedPreferenceStorage.getInstance().getVConsoleVisible(appId);
        }
    }
    public static void setVConsoleVisible(String appId, boolean visibility, H5Page h5Page) {
        if (h5Page instanceof Page && h5Page.isNebulaX() && useAriverDebugPanel()) {
            RVProxy.get(RVDebugConsoleProxy.class).setToggleButtonVisible(appId, visibility);
        } else {
            H5SharedPreferenceStorage.getInstance().setVConsoleVisible(appId, visibility);
        }
    }

    /**
     * 判断是否需要把消息发送到远程调试或者vConsole
     * @param h5Page
     * @param appId
     */
    public static boolean needSendToRemoteDebugOrVConsole(H5Page h5Page, String appId) {
        // The checks run in this order and stop at the first true one. An inspect version always
        // qualifies, even with no connection or open panel.
        return isRemoteDebugConnected(h5Page, appId) || isVConsolePanelOpened(h5Page) || isRemoteDebugX(h5Page) || H5TinyAppUtils.isInspectVersion(h5Page);
    }

    /**
     * vConsole是否使用ariver侧的调试面板，未配置时默认使用
     */
    public static boolean useAriverDebugPanel() {
        // An empty or missing config counts as "yes". The comparison ignores case, so "YES"
        // enables the ariver panel and "no" disables it.
        String config = H5Environment.getConfigWithProcessCache("ta_useAriverDebugPanel");
        return TA_YES.equalsIgnoreCase(TextUtils.isEmpty(config) ? TA_YES : config);
    }


    private static final String TA_YES = "yes";

}
