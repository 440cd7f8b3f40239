/*
 * A WindVane JS bridge plugin whose only handled action is openWindow. It parses the params into a
 * string map, then either opens a new WindvaneActivity, loads the URL in the current web view, or
 * sets up a login first. Login state comes from the ticket cookie and from AccountService. After a
 * login attempt, the page is told the outcome through the aliyunAppLoginNotification event, and
 * the progress dialog shown during the work is hidden in each finished branch. initialize must run
 * first, because openWindow uses the activity it stores.
 */
package com.alibaba.aliyun.windvane.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener;
import com.alibaba.aliyun.weex.R;
import com.alibaba.aliyun.weex.utils.LinkUtils;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is registered as a WVEventListener, but onEvent does nothing.
 */
public class AliyunCommonWVPlugin extends WVApiPlugin implements WVEventListener {

    private static final String JS_BRIDGE_PARAM_CURRENT_URL = "currentUrl";
    private static final String JS_BRIDGE_PARAM_TARGET_URL = "targetUrl";
    private static final String JS_BRIDGE_PARAM_IS_LOGIN = "isLogin";
    private static final String JS_BRIDGE_PARAM_IS_JS_CALL_LOGIN = "isJsCallLogin";
    private static final String JS_BRIDGE_PARAM_NEW_WINDOW = "newWindow";
    private static final String JS_BRIDGE_PARAM_NEW_AUTO_LOGIN = "newAutoLogin";
    private static final String JS_BRIDGE_PARAM_ALERT_TITLE = "alertTitle";
    private static final String JS_BRIDGE_PARAM_ALERT_CONTENT = "alertContent";
    private static final String JS_BRIDGE_PARAM_ALERT_CONFIRM = "alertConfirmTitle";
    private static final String JS_BRIDGE_PARAM_ALERT_CANCEL = "alertCancelTitle";
    /**
     * This marker is removed from the target URL before redirecting when the user is already
     * logged in.
     */
    private static final String PARAM_NO_INTERCEPT = "aliyunapp_auto_login=true";
    /**
     * Taken from the context in initialize; it is null when the context is null.
     */
    protected Activity activity;
    private ProgressDialog mProgressDialog;
    /**
     * In-memory copy of every value passed to putLocalData, including nulls; it is only ever
     * written to.
     */
    private Map<String, Object> data = new HashMap<>();

    /**
     * loginStatus is "success" only when isSuccess is true and AccountService still reports a
     * login. For example, a cookie refresh that succeeds while isLogin is false reports "failed".
     * A JSONException is caught, so the notification is still sent.
     */
    private void notifyH5LoginResult(boolean isSuccess) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginStatus",
                    isSuccess && ARouter.getInstance().navigation(AccountService.class)
                            .isLogin() ? "success"
                            : "failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyToJs("aliyunAppLoginNotification", jsonObject.toString());
    }

    /**
     * 通知页面
     */
    public void notifyToJs(String methodName, String data) {
        // Without a web view there is no page to notify, so the event is dropped.
        if (mWebView == null) {
            return;
        }
        WVStandardEventCenter.postNotificationToJS(mWebView, methodName, data);
    }

    @Override
    public WVEventResult onEvent(int event, WVEventContext wvEventContext, Object... objects) {
        return null;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // Empty params give an empty map, so openWindow reads null for every key and treats the
        // flags as false.
        Map<String, String> paramMap;
        if (TextUtils.isEmpty(params)) {
            paramMap = new HashMap<String, String>();
        } else {
            paramMap = JSON.parseObject(params, new TypeReference<Map<String, String>>() {
            });
        }

        // Only openWindow, in any letter case, does anything; other actions are ignored, get no
        // callback, and still return true.
        if (!TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase("openWindow")) {
                openWindow(paramMap, callbackContext);
            }
        }

        return true;
    }

    public void hideProgressDialog() {
        UiKitUtils.dismissDialogSafe(mProgressDialog);
    }

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        // A context that is not an Activity fails this cast.
        activity = context != null ? (Activity) context : null;
    }


    /**
     * 打开目标页面：新窗口、当前页面加载，或先免登再跳转。
     */
    public void openWindow(Map<String, String> paramMap, WVCallBackContext callbackContext) {
        // Boolean.valueOf is false for null or for any text other than "true" (case ignored), so
        // missing flags mean false.
        String isLogin = paramMap.get(JS_BRIDGE_PARAM_IS_LOGIN);//是否需要登录
        String targetUrl = paramMap.get(JS_BRIDGE_PARAM_TARGET_URL);//目标Url
        String currentUrl = paramMap.get(JS_BRIDGE_PARAM_CURRENT_URL);//当前Url
        boolean isNewWindow = Boolean.valueOf(paramMap.get(JS_BRIDGE_PARAM_NEW_WINDOW));
        boolean nneedRedirect = Boolean
                .valueOf(paramMap.get(JS_BRIDGE_PARAM_NEW_AUTO_LOGIN));
        boolean isJsCallLogin = Boolean
                .valueOf(paramMap.get(JS_BRIDGE_PARAM_IS_JS_CALL_LOGIN)); //是否是Js调用登录,true 则成功后不跳转,否则相反.
        String alertTitle = paramMap.get(JS_BRIDGE_PARAM_ALERT_TITLE);
        String alertContent = paramMap.get(JS_BRIDGE_PARAM_ALERT_CONTENT);
        String alertConfirm = paramMap.get(JS_BRIDGE_PARAM_ALERT_CONFIRM);
        String alertCancel = paramMap.get(JS_BRIDGE_PARAM_ALERT_CANCEL);

        // True only when the ticket cookie is empty while AccountService says the user is logged
        // in, that is, the app is logged in but the web view has no ticket cookie yet.
        boolean isLoginByWVCookie = false;
        String cookie = AliyunCookieManager.getCookie("login_aliyunid_ticket");
        if (TextUtils.isEmpty(cookie)) {
            AccountService api;
            api = ARouter.getInstance().navigation(AccountService.class);
            if (api != null && api.isLogin()) {
                isLoginByWVCookie = true;
            }
        }

        // A new window skips all login handling; its login flag is true only for the exact text
        // "true".
        if (isNewWindow) {
            WindvaneActivity.launch(activity, targetUrl, null, false, TextUtils.equals("true", isLogin), alertTitle,
                    alertContent, alertConfirm, alertCancel);

        } else {
            // A plain navigation happens when no auto-login was asked for and no cookie sync is
            // needed; an empty target does nothing.
            if (!nneedRedirect && !isLoginByWVCookie) {
                if (!TextUtils.isEmpty(targetUrl)) {
                    redirect(targetUrl, false);
                }
            } else {
                AccountService api = ARouter.getInstance().navigation(AccountService.class);
                // When not logged in, the target and flags are saved through putLocalData before
                // login starts, and no redirect happens here. The dialog is hidden in this branch
                // only if starting the login throws.
                if (api == null || !api.isLogin()) {
                    putLocalData("targetAutoLoginUrl", targetUrl);
                    putLocalData("newAutoLogin", "true");
                    putLocalData("isJsCall", Boolean.toString(isJsCallLogin));
                    showProgressDialog(activity, null, "加载中...");
                    try {
                        ARouter.getInstance().navigation(AccountService.class).login();
                    } catch (Exception e) {
                        Logger.error("actions_", "免登触发登陆失败！");
                        hideProgressDialog();
                        notifyH5LoginResult(false);
                    }
                } else {
                    if (targetUrl != null && targetUrl.contains(PARAM_NO_INTERCEPT)) {
                        targetUrl = targetUrl.replace(PARAM_NO_INTERCEPT, "");
                    }
                    final String autoLoginUrl = targetUrl;
                    // A JS-initiated login only notifies the page and does not navigate.
                    final Boolean needAutoRedirect = !isJsCallLogin;
                    showProgressDialog(activity, null, activity.getString(R.string.weex_loading));

                    // For a sub-user, an existing login_aliyunid cookie counts as logged in.
                    // Otherwise a ticket cookie for .aliyun.com is written from the account's
                    // sub-user ticket, and with no ticket the page is told the login failed.
                    if (api.isSubuser()) {
                        cookie = AliyunCookieManager.getCookie("login_aliyunid");
                        if (TextUtils.isEmpty(cookie)) {
                            String xTicket = api.getSubUserTicket();
                            if (!TextUtils.isEmpty(xTicket)) {
                                String mTicketCookie = "x-aliyun-login-ticket=" + xTicket +
                                        ";Domain=.aliyun.com;Path=/;HttpOnly";
                                AliyunCookieManager.setCookie(mTicketCookie);
                                notifyH5LoginResult(true);
                                if (needAutoRedirect && !TextUtils.isEmpty(targetUrl)) {
                                    redirect(targetUrl, false);
                                }
                                hideProgressDialog();
                            } else {
                                notifyH5LoginResult(false);
                                hideProgressDialog();
                            }
                        } else {
                            notifyH5LoginResult(true);
                            if (needAutoRedirect && !TextUtils.isEmpty(targetUrl)) {
                                redirect(targetUrl, false);
                            }
                            hideProgressDialog();
                        }
                    } else {
                        // Main accounts refresh cookies asynchronously. Success and failure both
                        // redirect when needAutoRedirect is true; only the reported status
                        // differs. The callbacks use autoLoginUrl, a final copy of the changed
                        // targetUrl.
                        TrackUtils.count("NewAutoLogin", "updateCookie", TrackUtils.Channal.AppMonitor);
                        api.updateCookies(new CookiesUpdateListener() {
                            @Override
                            public void onSuccess() {
                                notifyH5LoginResult(true);
                                if (needAutoRedirect) {
                                    if (!TextUtils.isEmpty(autoLoginUrl)) {
                                        redirect(autoLoginUrl, false);
                                    }
                                }
                                hideProgressDialog();
                            }

                            @Override
                            public void onFail() {
                                notifyH5LoginResult(false);
                                if (needAutoRedirect) {
                                    if (!TextUtils.isEmpty(autoLoginUrl)) {
                                        redirect(autoLoginUrl, false);
                                    }
                                }
                                hideProgressDialog();
                            }
                        });
                    }
                }
            }
        }
        // Success is returned right away, before any login or cookie refresh finishes; the real
        // outcome reaches the page through notifyH5LoginResult.
        callbackContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * 缓存数据
     */
    public void putLocalData(String key, Object obj) {
        // The value is always kept in the map; non-null values are also copied into the plugin the
        // web view registers as "ALYStorage", which is cast to WVStoragePlugin.
        data.put(key, obj);
        if (obj != null && mWebView != null) {
            WVStoragePlugin storagePlugin = (WVStoragePlugin) mWebView.getJsObject("ALYStorage");
            if (storagePlugin != null) {
                storagePlugin.putLocalCache(key, obj);
            }
        }
    }

    /**
     * The dialog is indeterminate and cancelable, and cancelling dismisses it. Any Throwable from
     * showing it is swallowed; then mProgressDialog keeps its earlier value and no dialog appears.
     */
    public void showProgressDialog(Context context, String title, String content) {
        try {
            mProgressDialog = ProgressDialog.show(context, title, content,
                    true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            UiKitUtils.dismissDialogSafe(mProgressDialog);
                        }
                    });
        } catch (Throwable e) {

        }
    }

    /**
     * True clears the web view cache first; every caller in this class passes false.
     */
    private void redirect(String url, boolean needClearHistory) {
        if (needClearHistory) {
            mWebView.clearCache();
        }
        // startsWith("http") also covers https; such links that fail isSafeLink open through
        // LinkUtils, and every other URL, including non-http schemes, loads in the current web
        // view.
        if (url.startsWith("http") && !AliyunUriUtils.isSafeLink(url)) {
            //跳外链走特殊通道。
            LinkUtils.openLinkSafely(this.activity, url);
        } else {
            mWebView.loadUrl(url);
        }
    }
}
