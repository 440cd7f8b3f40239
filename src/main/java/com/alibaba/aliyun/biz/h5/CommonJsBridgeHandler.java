/*
 * Gives H5 pages in a WindVane web view access to native features. Each @ALYWVEvent method reads
 * the page's string arguments, does its work, and answers through the WVCallBackContext. The
 * features are native routing, tracking counts, share boards, opening windows and panels, screen
 * orientation, voice input and overlay permission. Results that arrive later, such as share
 * outcomes, panel clicks, login status and window resume, are pushed to the page as named events
 * through notifyToJs. Auto-login spans several calls: openWindow saves the target URL and flags
 * with putLocalData before starting login, the bus receivers registered in initialize react when
 * login finishes, and restorePendingAutoLogin and onResume read those values back. Everything
 * relies on the activity and webview fields set up by initialize.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.component.smartet.VoiceTtsFragment;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.CookiesUpdateListener;
import com.alibaba.aliyun.module.share.service.BoardStyle;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.aliyun.module.share.service.callback.ShareResultListener;
import com.alibaba.aliyun.module.share.service.entity.SharePlatform;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.weex.utils.LinkUtils;
import com.alibaba.aliyun.weex.utils.WeexUtils;
import com.alibaba.aliyun.windvane.activity.WindvaneALYFragment;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.aliyun.windvane.uc.AliYunLoginIntercept;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.annotation.DoNotConfusion;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public class CommonJsBridgeHandler extends AbstractJsBridgeBizHandler {

    public static final String TAG = "CommonJsBridgeHandler";
    public static final String UT_LOG_ACTION = "utLog";
    public static final String MODULE_KEY = "module";
    public static final String POINT_KEY = "point";
    public static final String OPEN_NATIVE_VIEW_ACTION = "openNativeView";
    public static final String WINDOW_RESUME_EVENT = "windowResume";
    /**
     * Marker removed from the target URL in openWindow before that URL is reopened after login.
     * The replace is literal, so only this exact text, including "=true", is stripped.
     */
    public static final String AUTO_LOGIN_PARAM = "aliyunapp_auto_login=true";
    /**
     * Maps the viewName sent to openNativeView to an ARouter path. A name missing from this map
     * makes openNativeView report an error. The map is a public mutable HashMap, so entries added
     * at runtime can be routed as well.
     */
    public Map<String, String> viewRoutes = new HashMap<String, String>() {{
        put("domain-search", "/app/common/search");
        put("main", "/app/home");
        put("dnsIndexView","/dns/home");
        put("ecsBuyView","/ecs/buy/setting");
    }};
    /**
     * Share targets that onlyShare uses when the page gives none. onlyShare assigns this same list
     * instance rather than a copy, so any later change to those targets also changes this list.
     */
    public List<String> defaultShareChannels = new ArrayList<String>() {{
        add(ShareServiceParams.SHARE_WECHAT);
        add(ShareServiceParams.SHARE_WXCIRCLE);
        add(ShareServiceParams.SHARE_DING);
        add(ShareServiceParams.SHARE_ALIPAY);
        add(ShareServiceParams.SHARE_WEIBO);
    }};

    /**
     * Routes to a native screen. viewName picks the path from viewRoutes. The optional params
     * value is a JSON object string; it is parsed into string pairs, and each pair is added to the
     * ARouter postcard as a string extra. Example: viewName "dnsIndexView" with params {"id":"7"}
     * navigates to /dns/home with the extra id=7.
     */
    @ALYWVEvent
    //    openNativeView payload  viewName or params(ParamsKey jsondata)
    public void openNativeView(Map<String, String> jsonString, WVCallBackContext mContext) {
        String viewName = jsonString.get("viewName");
        Map<String, String> params = null;
        // params is parsed only when it is non-empty. Text that is not a JSON object makes
        // parseObject throw, and the exception propagates out of this method.
        if (!TextUtils.isEmpty(jsonString.get("params"))) {
            params = JSON.parseObject(jsonString.get("params"), new TypeReference<Map<String, String>>() {
            });
        }

        AccountService service = ARouter.getInstance().navigation(AccountService.class);
        switch (viewName == null ? "" : viewName) {
            case "main":

        }
        // A null or unknown viewName gives a null lookup here, so the call ends in
        // mContext.error().
        String viewUrl = viewRoutes.get(viewName);
        if (TextUtils.isEmpty(viewUrl)) {
            mContext.error();
        } else {
            // With no params the route is opened directly. Otherwise every pair is copied onto the
            // postcard before navigation.
            if (MapUtils.isEmpty(params)) {
                ARouter.getInstance().build(viewUrl).navigation();
                mContext.success(WVResult.RET_SUCCESS);
            } else {
                Postcard postcard = ARouter.getInstance().build(viewUrl);

                Bundle data = new Bundle();

                for (Map.Entry<String, String> item : params.entrySet()) {
                    data.putString(item.getKey(), item.getValue());
                    postcard.withString(item.getKey(), item.getValue());
                }
                postcard.navigation();
                mContext.success(WVResult.RET_SUCCESS);
            }

        }
    }

    /**
     * Records a tracking count for the module and point the page sends. Both must be non-empty;
     * otherwise the page gets RET_PARAM_ERR and nothing is counted.
     */
    @ALYWVEvent
    //    utLog:在h5中上报埋点
    public void utLog(Map<String, String> jsonString, WVCallBackContext mContext) {
        String modle = jsonString.get(MODULE_KEY);
        String point = jsonString.get(POINT_KEY);
        if (TextUtils.isEmpty(modle) || TextUtils.isEmpty(point)) {
            mContext.error(WVResult.RET_PARAM_ERR);
        } else {
            TrackUtils.count(modle, point);
            mContext.success(WVResult.RET_SUCCESS);
        }

    }

    /**
     * Opens the share board with the page's module object and extensions array, and reports
     * outcomes through createShareResultListener. One of the two values may be missing, but not
     * both. Any parse, binding or service failure inside the try is reported as RET_PARAM_ERR.
     */
    @ALYWVEvent
    public void customShare(Map<String, String> jsonString, WVCallBackContext mContext) {
        if (jsonString == null) {
            mContext.error(WVResult.RET_PARAM_ERR);
            return;
        }
        String moduleStr = jsonString.get("module");
        String extensionStr = jsonString.get("extensions");
        if (TextUtils.isEmpty(moduleStr) && TextUtils.isEmpty(extensionStr)) {
            mContext.error(WVResult.RET_PARAM_ERR);
            return;
        }
        try {
            // Each part is parsed on its own, then the two are put into one {module, extensions}
            // object and re-serialized, so fastjson can bind the whole structure onto
            // ShareServiceParams in a single pass.
            JSONObject moduleObject = JSON.parseObject(moduleStr);
            JSONArray extensionsArray = JSON.parseArray(extensionStr);
            JSONObject data = new JSONObject();
            data.put("module", moduleObject);
            data.put("extensions", extensionsArray);
            ShareServiceParams shareServiceParams = JSON.parseObject(data.toString(), ShareServiceParams.class);
            ShareService service = ARouter.getInstance().navigation(ShareService.class);
            service.open(shareServiceParams, BoardStyle.STYLE_LIGHT, createShareResultListener());

            // Success means the board was asked to open, not that sharing finished. The outcome
            // reaches the page later as umShareFinishEvent.
            mContext.success(WVResult.RET_SUCCESS);
        } catch (Exception e) {
            mContext.error(WVResult.RET_PARAM_ERR);
        }
    }

    /**
     * Opens a share-only board. The page's module is kept, but the collection, copy and reload
     * functions are forced hidden. When the host is a WindvaneALYFragment, the share section is
     * forced visible and every empty field is filled from the page's own URL, description, image
     * and title. Only module is read; extensions are ignored.
     */
    @ALYWVEvent
    public void onlyShare(Map<String, String> jsonString, WVCallBackContext mContext) {
        if (jsonString == null) {
            mContext.error(WVResult.RET_PARAM_ERR);
            return;
        }
        String moduleStr = jsonString.get("module");
        if (TextUtils.isEmpty(moduleStr)) {
            mContext.error(WVResult.RET_PARAM_ERR);
            return;
        }

        // Unlike createShareResultListener, function clicks here are only reported to the page and
        // trigger no reload. Extension clicks that carry a URL load that URL into the current web
        // view.
        ShareResultListener listener = new ShareResultListener() {
            @Override
            public void onResult(SharePlatform sharePlatform) {
                notifyShareResult(sharePlatform, "success");
            }

            @Override
            public void onError(SharePlatform sharePlatform, Throwable throwable) {
                notifyShareResult(sharePlatform, "error");
                if (activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AliyunUI.showNewToast(AppContext.getInstance().getString(R.string.h5_share_fail), 2);
                        }
                    });
                }
            }

            @Override
            public void onCancel(SharePlatform sharePlatform) {
                notifyShareResult(sharePlatform, "cancel");
            }

            @Override
            public void onClickExtensions(int i, String s, String s1) {
                notifyPanelClicked(null, i);
                if (!TextUtils.isEmpty(s1)) {
                    webview.loadUrl(s1);
                }
            }

            @Override
            public void onClickFunction(String s, String s1) {
                notifyPanelClicked(s, -1);
            }
        };

        try {
            JSONObject moduleObject = JSON.parseObject(moduleStr);
            JSONObject data = new JSONObject();
            data.put("module", moduleObject);
            ShareServiceParams shareServiceParams = JSON.parseObject(data.toString(), ShareServiceParams.class);
            // If module parsed to nothing, a blank module is created so that the hidden-function
            // settings below can always be written.
            if (shareServiceParams == null || shareServiceParams.module == null) {
                shareServiceParams = new ShareServiceParams();
                shareServiceParams.module = new ShareServiceParams.Module();
            }
            // Each of the three functions gets a fresh object that replaces whatever the page sent
            // for it, so the page cannot make them visible here.
            shareServiceParams.module.collection = new ShareServiceParams.Collection();
            shareServiceParams.module.collection.show = false;
            shareServiceParams.module.copy = new ShareServiceParams.Function();
            shareServiceParams.module.copy.show = false;
            shareServiceParams.module.reload = new ShareServiceParams.Function();
            shareServiceParams.module.reload.show = false;

            // 这里对分享的内容补充一下
            Fragment fragment =  webview.getHostFragment();
            // Only a WindvaneALYFragment supplies fallback share values. With any other host, the
            // share section stays exactly as the page sent it, which may be null.
            if (fragment != null && fragment instanceof WindvaneALYFragment) {
                if (shareServiceParams.module.share != null) {
                    if (shareServiceParams.module.share.config == null) {
                        shareServiceParams.module.share.config = new ShareServiceParams.ShareConfig();
                    }
                    if (shareServiceParams.module.share.targets == null) {
                        shareServiceParams.module.share.targets = defaultShareChannels;
                    }
                    shareServiceParams.module.share.show = true;
                } else {
                    shareServiceParams.module.share = new ShareServiceParams.Share();
                    shareServiceParams.module.share.show = true;
                    shareServiceParams.module.share.config = new ShareServiceParams.ShareConfig();
                    shareServiceParams.module.share.targets = defaultShareChannels;
                }

                // Each field is filled only when empty, so values from the page win. Example: a
                // page that sends only a title gets the fragment's url, description and image
                // alongside its own title.
                if (TextUtils.isEmpty(shareServiceParams.module.share.config.url)) {
                    shareServiceParams.module.share.config.url = ((WindvaneALYFragment)fragment).url();
                }
                if (TextUtils.isEmpty(shareServiceParams.module.share.config.content)) {
                    shareServiceParams.module.share.config.content = ((WindvaneALYFragment)fragment).getShareDescription();
                }
                if (TextUtils.isEmpty(shareServiceParams.module.share.config.imageUrl)) {
                    shareServiceParams.module.share.config.imageUrl = ((WindvaneALYFragment)fragment).getShareImage();
                }
                if (TextUtils.isEmpty(shareServiceParams.module.share.config.title)) {
                    shareServiceParams.module.share.config.title = ((WindvaneALYFragment)fragment).getShareTitle();
                }

            }

            ShareService service = ARouter.getInstance().navigation(ShareService.class);
            service.open(shareServiceParams, BoardStyle.STYLE_LIGHT, listener);

            mContext.success(WVResult.RET_SUCCESS);
        } catch (Exception e) {
            mContext.error(WVResult.RET_PARAM_ERR);
        }
    }

    /**
     * Stores the page's panel config on a WindvaneActivity for later use instead of opening it
     * now. Any other host ignores the config, yet the call still returns success. Input rules and
     * parsing are the same as in customShare.
     */
    @ALYWVEvent
    public void updateAppPopupPanel(Map<String, String> jsonString, WVCallBackContext mContext) {
        if (jsonString == null) {
            mContext.error(WVResult.RET_PARAM_ERR);
            return;
        }
        String moduleStr = jsonString.get("module");
        String extensionStr = jsonString.get("extensions");
        if (TextUtils.isEmpty(moduleStr) && TextUtils.isEmpty(extensionStr)) {
            mContext.error(WVResult.RET_PARAM_ERR);
            return;
        }

        try {
            JSONObject moduleObject = JSON.parseObject(moduleStr);
            JSONArray extensionsArray = JSON.parseArray(extensionStr);

            JSONObject data = new JSONObject();
            data.put("module", moduleObject);
            data.put("extensions", extensionsArray);
            ShareServiceParams shareServiceParams = JSON.parseObject(data.toString(), ShareServiceParams.class);

            // The listener is created now and handed over with the params, so outcomes of the
            // stored panel are later sent through notifyShareResult and notifyPanelClicked.
            if (activity instanceof WindvaneActivity) {
                ((WindvaneActivity)activity).setShareServiceParams(shareServiceParams, createShareResultListener());
            }
            mContext.success(WVResult.RET_SUCCESS);
        } catch (Exception e) {
            mContext.error(WVResult.RET_PARAM_ERR);
        }
    }

    /**
     * Opens the simple share dialog from flat fields. The argument map is re-serialized to JSON
     * and bound onto ShareContent, channel names are turned into SharePlatform values, and the
     * title is blanked when shareImage reads as true. Success is returned even when ShareService
     * is unavailable and nothing opens.
     */
    @ALYWVEvent
    public void share(Map<String, String> jsonString, WVCallBackContext mContext) {
        ShareContent shareContent = JSON.parseObject(JSON.toJSONString(jsonString), ShareContent.class);
        if (shareContent == null) {
            mContext.error(WVResult.RET_PARAM_ERR);
            return;
        }

        ShareResultListener listener = new ShareResultListener() {
            @Override
            public void onResult(SharePlatform sharePlatform) {
                notifyShareResult(sharePlatform, "success");
            }

            @Override
            public void onError(SharePlatform sharePlatform, Throwable throwable) {
                notifyShareResult(sharePlatform, "error");
                if (activity != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AliyunUI.showNewToast(AppContext.getInstance().getString(R.string.h5_share_fail), 2);
                        }
                    });
                }
            }

            @Override
            public void onCancel(SharePlatform sharePlatform) {
                notifyShareResult(sharePlatform, "cancel");
            }

            @Override
            public void onClickExtensions(int i, String s, String s1) {
                notifyPanelClicked(null, i);
                if (!TextUtils.isEmpty(s1)) {
                    webview.loadUrl(s1);
                }
            }

            @Override
            public void onClickFunction(String s, String s1) {
                notifyPanelClicked(s, -1);
                // Here a reload click loads the URL passed with the click.
                // createShareResultListener instead calls reload() on the current page.
                if (ShareServiceParams.FUNCTION_RELOAD.equalsIgnoreCase(s)) {
                    webview.loadUrl(s1);
                }
            }
        };

        List<SharePlatform> sharePlatformList = null;
        // An empty or missing channel list leaves sharePlatformList null, and null is what gets
        // passed to open.
        if (CollectionUtils.isNotEmpty(shareContent.channel)) {
            sharePlatformList = new ArrayList<SharePlatform>();
            for (String plantform : shareContent.channel) {
                sharePlatformList.add(SharePlatform.parse(plantform));
            }
        }

        // Boolean.valueOf is true only for "true" in any letter case. Any other value, including
        // null, keeps the title.
        if (Boolean.valueOf(shareContent.shareImage)) {
            shareContent.title = "";
        }

        ShareService service = ARouter.getInstance().navigation(ShareService.class);
        if (service != null) {
            service.open(shareContent.title, shareContent.content, shareContent.url, shareContent.imageUrl, sharePlatformList, listener);
        }

        mContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * Opens targetUrl either in a new WindvaneActivity, which is the default when newWindow is
     * absent, or in the current web view. In the current web view the URL loads directly unless
     * newAutoLogin is requested or hasLogin is set. In those cases a logged-in user first gets
     * cookies set or refreshed and the page is told the login status. For a logged-out user, the
     * target and flags are saved and login is started, to be picked up later by
     * restorePendingAutoLogin. Success is returned at once, before any async cookie update or
     * login completes.
     */
    @ALYWVEvent()
    public void openWindow(Map<String, String> map, WVCallBackContext mContext) {
        // 接入方不传isLogin 默认不需要 登陆。
        String loginFlag = map.get("isLogin");

        String targetUrl = map.get("targetUrl");
        String referUrl = map.get("currentUrl");
        String mode = map.get("mode");

        // Example: an absent newWindow gives true, while "false" or any text other than "true"
        // gives false.
        boolean newWindow = map.get("newWindow") != null ? Boolean.valueOf(map.get("newWindow")) : true;
        boolean newAutoLogin = Boolean.valueOf(map.get("newAutoLogin"));
        boolean isJsCall = Boolean.valueOf(map.get("isJsCallLogin"));
        String alertTitle = map.get("alertTitle");
        String alertContent = map.get("alertContent");
        String alertConfirmTitle = map.get("alertConfirmTitle");
        String alertCancelTitle = map.get("alertCancelTitle");
        // hasLogin becomes true only when the ticket cookie is absent but the account service
        // reports a login, meaning the app is logged in while the web view lacks the cookie. If
        // the cookie is present, hasLogin stays false.
        String cookieStr = AliyunCookieManager.getCookie("login_aliyunid_ticket");
        boolean hasLogin = false;
        if (TextUtils.isEmpty(cookieStr)) {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            if (accountService != null && accountService.isLogin()) {
                hasLogin = true;
            }
        }
        if (newWindow) {
            // Only the exact lowercase string "true" for isLogin asks the new window to require
            // login. This differs from the case-insensitive Boolean.valueOf checks above.
            WindvaneActivity.launch(activity, targetUrl, null, false, TextUtils.equals("true", loginFlag), alertTitle,
                    alertContent, alertConfirmTitle, alertCancelTitle, mode);
        } else {
            // Plain load path: auto-login was not requested and the app-versus-cookie login gap
            // was not detected.
            if (!newAutoLogin && !hasLogin) {
                webview.loadUrl(targetUrl);
            } else {
                Boolean autoLogin;
                AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                if (accountService != null && accountService.isLogin()) {
                    // The marker text is removed from the URL that is reopened once cookies are
                    // ready.
                    final String autoLoginUrl = targetUrl == null ? null : targetUrl.replace(AUTO_LOGIN_PARAM, "");
                    // A call from JS only gets the login status event. The URL is reopened only
                    // when the call did not come from JS.
                    autoLogin = !isJsCall;
                    // For a sub-user, a missing login_aliyunid cookie is replaced by writing the
                    // sub-user ticket as a login_aliyunid_ticket cookie for .aliyun.com. If that
                    // cookie exists, cookies are refreshed through the account service instead.
                    // Without a ticket, the page is told login failed.
                    if (accountService.isSubuser()) {
                        cookieStr = AliyunCookieManager.getCookie("login_aliyunid");
                        if (TextUtils.isEmpty(cookieStr)) {
                            final String subUserTicket = accountService.getSubUserTicket();
                            if (!TextUtils.isEmpty(subUserTicket)) {
                                String cookie = "login_aliyunid_ticket=" + subUserTicket + ";" +
                                        "Domain=.aliyun" + ".com;" +
                                        "Path=/;" +
                                        "HttpOnly";
                                AliyunCookieManager.setCookie(cookie);
                                // notifyLoginStatus(true) still re-checks isLogin, so the page
                                // gets "success" only if the account service agrees at that
                                // moment.
                                notifyLoginStatus(true);
                                if (autoLogin && !TextUtils.isEmpty(autoLoginUrl)) {
                                    openUrl(autoLoginUrl, false);
                                }
                            } else {
                                notifyLoginStatus(false);
                            }
                        } else {
                            accountService.updateCookies(new CookiesUpdateListener() {
                                @Override
                                public void onFail() {
                                }

                                @Override
                                public void onSuccess() {
                                    notifyLoginStatus(true);
                                    if (autoLogin && !TextUtils.isEmpty(autoLoginUrl)) {
                                        openUrl(autoLoginUrl, false);
                                    }
                                }
                            });
                        }
                    } else {
                        // For a main account, cookies are always refreshed. Both outcomes send a
                        // login event and reopen the URL; failure reports status false.
                        TrackUtils.count("NewAutoLogin", "updateCookie", TrackUtils.Channal.AppMonitor);
                        accountService.updateCookies(new CookiesUpdateListener() {
                            @Override
                            public void onFail() {
                                notifyLoginStatus(false);
                                if (autoLogin && !TextUtils.isEmpty(autoLoginUrl)) {
                                    openUrl(autoLoginUrl, false);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                notifyLoginStatus(true);
                                if (autoLogin && !TextUtils.isEmpty(autoLoginUrl)) {
                                    openUrl(autoLoginUrl, false);
                                }
                            }
                        });
                    }
                } else {
                    // Logged-out path. These three values stay in local data until the
                    // login_success_finish bus event calls restorePendingAutoLogin, which reads
                    // them back under the same keys. isJsCall is stored as the text "true" or
                    // "false".
                    putLocalData("targetAutoLoginUrl", targetUrl);
                    putLocalData("newAutoLogin", "true");
                    putLocalData("isJsCall", Boolean.toString(isJsCall));
                    // If login cannot be started, the error is only logged, and the page still
                    // receives success below.
                    try {
                        AccountService service = ARouter.getInstance().navigation(AccountService.class);
                        service.login();
                    } catch (Exception exception) {
                        Logger.error("actions_", "免登触发登陆失败！");
                    }
                }
            }

        }

        mContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * Opens url in a new WindvaneActivity in half_panel mode. A panelHeight from the page is
     * converted by WeexUtils.parsePanelHeight; when it is missing, the default of 83 is used.
     */
    @ALYWVEvent
    public void openPanel(Map<String, String> map, WVCallBackContext mContext) {
        String targetUrl = map.get("url");
        if (TextUtils.isEmpty(targetUrl)) {
            mContext.error(WVResult.RET_PARAM_ERR);
            return;
        }

        String panelHeightStr = map.get("panelHeight");
        int panelHeight = 70 + 13;
        if(!TextUtils.isEmpty(panelHeightStr)) {
            panelHeight = WeexUtils.parsePanelHeight(panelHeightStr);
        }
        WindvaneActivity.launch(activity, targetUrl, null, false, false, null, null, null, null, "half_panel", panelHeight);
        mContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * Shows the voice input dialog and completes the JS callback only when the dialog finishes. A
     * recognised result is returned as {"result": text}, a cancel as an empty success, and an
     * error as an error.
     */
    @ALYWVEvent()
    public void openVoiceInput(Map<String, String> map, WVCallBackContext mContext) {
        TrackUtils.count("Service","Voice");

        VoiceTtsFragment voiceTtsFragment = new VoiceTtsFragment();
        voiceTtsFragment.setVoiceResultListener(new VoiceTtsFragment.VoiceResultListener() {
            @Override
            public void onResult(String result) {
                JSONObject resultJson = new JSONObject();
                resultJson.put("result", result);
                mContext.success(resultJson.toString());
            }

            @Override
            public void onCancel() {
                mContext.success();
            }

            @Override
            public void onError() {
                mContext.error();
            }
        });
        // activity must be non-null here, since its fragment manager hosts the dialog.
        voiceTtsFragment.show(activity.getFragmentManager(), "VoiceTts");
    }

    /**
     * Works only inside a WindvaneActivity; any other host gets RET_FAIL.
     */
    @ALYWVEvent()
    public void lockOrientation(Map<String, String> map, WVCallBackContext mContext) {
        if (activity instanceof WindvaneActivity) {
            ((WindvaneActivity)activity).lockScreenOrientation();
            mContext.success();
        } else {
            mContext.error(WVResult.RET_FAIL);
        }
    }

    /**
     * Follows the same host rule as lockOrientation.
     */
    @ALYWVEvent()
    public void unlockOrientation(Map<String, String> map, WVCallBackContext mContext) {
        if (activity instanceof WindvaneActivity) {
            ((WindvaneActivity)activity).unlockScreenOrientation();
            mContext.success();
        } else {
            mContext.error(WVResult.RET_FAIL);
        }
    }

    /**
     * Chooses how to close. forceQuit "true" finishes any host activity. A web view whose id is
     * dig_bao_webview clears all views from its grandparent instead of finishing. Otherwise only a
     * WindvaneActivity is finished. Success is returned in every case.
     */
    @ALYWVEvent
    public void closeWindow(Map<String, String> map, WVCallBackContext mContext) {
        if (Boolean.valueOf(map.get("forceQuit"))) {
            activity.finish();
        } else if (webview != null && webview.getId() == R.id.dig_bao_webview) {
            // Errors while clearing, such as a missing grandparent or one that is not a ViewGroup,
            // are ignored.
            try {
                ((ViewGroup)webview.getParent().getParent()).removeAllViews();
            } catch (Exception ignored) {

            }
        } else {
            if (activity instanceof WindvaneActivity) {
                activity.finish();
            }
        }

        mContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * Accepts "portrait" or "landscape" in any letter case. Other text gives RET_PARAM_ERR, and a
     * host that is not a WindvaneActivity gives RET_FAIL.
     */
    @ALYWVEvent()
    public void setOrientation(Map<String, String> map, WVCallBackContext mContext) {
        String orientation = map.get("orientation");
        if (TextUtils.isEmpty(orientation)) {
            mContext.error(WVResult.RET_PARAM_ERR);
            return;
        }

        if (activity instanceof WindvaneActivity) {
            if (orientation.equalsIgnoreCase("portrait")) {
                ((WindvaneActivity)activity).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mContext.success();
            } else if (orientation.equalsIgnoreCase("landscape")) {
                ((WindvaneActivity)activity).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mContext.success();
            } else {
                mContext.error(WVResult.RET_PARAM_ERR);
            }
        } else {
            mContext.error(WVResult.RET_FAIL);
        }
    }

    /**
     * Names only the exact portrait and landscape constants. Any other value, such as a sensor or
     * reverse mode, is reported as "unknown".
     */
    @ALYWVEvent()
    public void getOrientation(Map<String, String> map, WVCallBackContext mContext) {
        if (activity instanceof WindvaneActivity) {
            int orientation = ((WindvaneActivity)activity).getScreenOrientation();
            WVResult result = new WVResult();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                result.addData("orientation", "portrait");
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                result.addData("orientation", "landscape");
            } else {
                result.addData("orientation", "unknown");
            }

            mContext.success(result);
        } else {
            mContext.error(WVResult.RET_FAIL);
        }
    }

    /**
     * Returns hasOverlayPermission as a boolean in the result data.
     */
    @ALYWVEvent
    public void getOverlayPermissionState(Map<String, String> map, WVCallBackContext mContext) {
        TrackUtils.count("OverlayPermission", "queryPermission");
        boolean result = queryOverlayPermission(activity);
        WVResult wvResult = new WVResult();
        wvResult.addData("hasOverlayPermission", Boolean.valueOf(result));
        mContext.success(wvResult);
    }

    /**
     * Success only means the request was started. When permission is missing, the system overlay
     * settings screen opens, and the page must query again to learn the outcome.
     */
    @ALYWVEvent
    public void setOverlayPermissionState(Map<String, String> map, WVCallBackContext mContext) {
        TrackUtils.count("OverlayPermission", "setPermission");
        requestOverlayPermission(activity);
        mContext.success();
    }

    /**
     * Builds the listener used by customShare and updateAppPopupPanel. Every share outcome is sent
     * to the page as umShareFinishEvent, and errors also show a toast. Extension clicks report
     * their index and load any URL given. A reload function click reloads the current page.
     */
    public final ShareResultListener createShareResultListener() {
        ShareResultListener listener = new ShareResultListener() {
            @Override
            public void onResult(SharePlatform sharePlatform) {
                notifyShareResult(sharePlatform, "success");
            }

            @Override
            public void onError(SharePlatform sharePlatform, Throwable throwable) {
                notifyShareResult(sharePlatform, "error");
                if (activity != null){
                    // The toast goes through runOnUiThread, so it runs on the UI thread whichever
                    // thread reports the error.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AliyunUI.showNewToast(AppContext.getInstance().getString(R.string.h5_share_fail), 2);
                        }
                    });
                }
            }

            @Override
            public void onCancel(SharePlatform sharePlatform) {
                notifyShareResult(sharePlatform, "cancel");
            }

            @Override
            public void onClickExtensions(int i, String s, String s1) {
                // Extension clicks pass their index and a null function, so the event carries only
                // the index.
                notifyPanelClicked(null, i);
                if (!TextUtils.isEmpty(s1)) {
                    webview.loadUrl(s1);
                }
            }

            @Override
            public void onClickFunction(String s, String s1) {
                notifyPanelClicked(s, -1);
                if (ShareServiceParams.FUNCTION_RELOAD.equalsIgnoreCase(s)) {
                    webview.reload();
                }
            }
        };
        return listener;
    }

    /**
     * Sends ALYPopupPanel.custom.clicked. A non-negative index is sent as "index"; otherwise a
     * non-empty function name is sent as "function"; with neither, the event carries an empty
     * object. Example: extension 2 gives {"index":2}, while a function click passes -1, so only
     * its name is sent.
     */
    public final void notifyPanelClicked(String function, int index) {
        JSONObject data = new JSONObject();
        try {
            if (index >= 0) {
                data.put("index", index);
            } else {
                if (!TextUtils.isEmpty(function)) {
                    data.put("function", function);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyToJs("ALYPopupPanel.custom.clicked", data.toString());
    }

    /**
     * Sends umShareFinishEvent with the platform's string form as media and the outcome text as
     * result. A null platform is put as a null media value.
     */
    public final void notifyShareResult(SharePlatform platform, String result) {
        JSONObject map = new JSONObject();
        try {
            map.put("media", platform != null ? platform.toString() : null);
            map.put("result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyToJs("umShareFinishEvent", map.toString());
    }

    /**
     * Reports "success" only when the caller passes true and the account service reports a login
     * right now; otherwise "failed". If the account service lookup throws, the put is skipped and
     * the event carries an empty object.
     */
    public final void notifyLoginStatus(boolean success) {
        JSONObject map = new JSONObject();
        try {
            String loginStatus = "failed";
            if (success && ARouter.getInstance().navigation(AccountService.class).isLogin()) {
                loginStatus = "success";
            }
            map.put("loginStatus", loginStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyToJs("aliyunAppLoginNotification", map.toString());
    }

    /**
     * Binding target for share's arguments, so field names must match the keys the page sends.
     * shareImage is text read with Boolean.valueOf, and channel holds platform names parsed by
     * SharePlatform.parse.
     */
    @DoNotConfusion
    public static class ShareContent {
        @DoNotConfusion
        public String title;
        @DoNotConfusion
        public String content;
        @DoNotConfusion
        public String url;
        @DoNotConfusion
        public String imageUrl;
        @DoNotConfusion
        public List<String> channel;
        @DoNotConfusion
        public String shareImage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, every activity result is also forwarded to UMShareAPI for the
        // host activity.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads a URL in this web view, optionally clearing back history first. A URL starting with
     * "http" that AliyunUriUtils.isSafeLink rejects goes to LinkUtils.openLinkSafely instead.
     * Other schemes always load directly. url must be non-null.
     */
    public final void openUrl(String url, boolean clearHistory){
        if(clearHistory){
            webview.clearHistory();
        }
        if(url.startsWith("http") && !AliyunUriUtils.isSafeLink(url)){
            LinkUtils.openLinkSafely(activity, url);
        }else {
            webview.loadUrl(url);
        }
    }

    public final boolean queryOverlayPermission(Context context) {
        String TAG = "CommonJsBridgeHandler";
        Logger.debug(TAG, "queryOverlayPermission");
        // Settings.canDrawOverlays exists from API level 23.
        return Settings.canDrawOverlays(context);
    }

    /**
     * Returns true when permission is already held. Otherwise it opens the system overlay
     * permission screen and returns false without waiting for the user.
     */
    public final boolean requestOverlayPermission(final Context context) {
        String TAG = "CommonJsBridgeHandler";
        boolean hasPermission = Settings.canDrawOverlays(context);
        if (!hasPermission) {
            Logger.debug(TAG, "checkOverlayPermission : try to obtain overlay permission");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * After base setup, registers two bus receivers keyed by this web view's id, so onDestory can
     * remove them. A login success resumes any pending auto-login. A login failure sets a flag
     * that onResume turns into a failed status event.
     */
    @Override
    public void initialize(Activity activity, AliyunWVUCWebview webview) {
        super.initialize(activity, webview);

        Bus.getInstance().regist(activity.getApplicationContext(), "login_success_finish", new Receiver(getWebviewId()) {
            @Override
            public void onReceiver(Map<String, Object> sendData, Bundle receiveData) {
                resumePendingLogin();
            }
        });

        Bus.getInstance().regist(activity.getApplicationContext(), "login_failed_finish", new Receiver(getWebviewId()) {
            @Override
            public void onReceiver(Map<String, Object> sendData, Bundle receiveData) {
                markLoginFailed();
            }
        });
    }

    public final void markLoginFailed() {
        // Stored as a Boolean because onResume casts the value back to Boolean.
        putLocalData("loginFailed", true);
    }

    /**
     * Called by the login_success_finish receiver. The account service is dereferenced directly,
     * so it must be available.
     */
    public final void resumePendingLogin() {
        if (ARouter.getInstance().navigation(AccountService.class).isSubuser()) {
            restorePendingAutoLogin();
        } else {
            restorePendingAutoLogin();
        }
    }

    /**
     * Every resume sends windowResume with result true. A pending loginFailed flag is then
     * consumed only if the user is still logged out, which sends one failed status. Example: login
     * fails, then the user returns to the page; the flag is cleared and "failed" is sent, and
     * later resumes send nothing more. If the user is logged in, the flag stays set.
     */
    @Override
    public void onResume() {
        super.onResume();
        notifyToJs(WINDOW_RESUME_EVENT, new HashMap<String, Object>() {
            {
                this.put("result", true);
            }
        });

        Boolean loginFailed = (Boolean) getLocalData("loginFailed");
        AccountService service = ARouter.getInstance().navigation(AccountService.class);
        if (loginFailed != null && loginFailed && (service == null || !service.isLogin())) {
            putLocalData("loginFailed", null);
            notifyLoginStatus(false);
        }
    }

    /**
     * Removes the receivers registered in initialize, matched by web view id.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        Bus.getInstance().unregist(activity, getWebviewId());
    }

    /**
     * Acts only when openWindow saved newAutoLogin. A JS-initiated login just notifies the page.
     * Otherwise the saved URL is opened, except when a sub-user hits a scan-login URL: a
     * WindvaneActivity host is then finished and an error toast is shown after a delay of 1000.
     */
    public final void restorePendingAutoLogin() {
        String targetUrl = (String) getLocalData("targetAutoLoginUrl");
        String newAutoLogin = (String) getLocalData("newAutoLogin");

        String isJsCall = (String) getLocalData("isJsCall");

        if (!TextUtils.isEmpty(newAutoLogin)) {
            // isJsCall was saved as "true" or "false", so Boolean.valueOf restores the original
            // flag.
            if(Boolean.valueOf(isJsCall)){
                notifyLoginStatus(true);
            }else if (!TextUtils.isEmpty(targetUrl)) {
                //扫码登录链接：子账号登录时提示错误
                if (AliYunLoginIntercept.isScanLoginUrl(targetUrl)) {
                    //子账号
                    if (ARouter.getInstance().navigation(AccountService.class).isSubuser()) {
                        // The application context is captured before finishing, so the delayed
                        // toast does not use the finished activity.
                        final Context appContext = activity.getApplicationContext();
                        if(activity instanceof WindvaneActivity){
                            activity.finish();
                        }
                        MainLooper.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AliyunUI.showToast(appContext.getString(R.string.scan_url_sub_user_login_error));
                            }
                        }, 1000);
                    } else {
                        openUrl(targetUrl, false);
                    }
                } else {
                    openUrl(targetUrl, false);
                }
            }
        }
    }
}
