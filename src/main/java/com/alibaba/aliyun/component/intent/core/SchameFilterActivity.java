/*
 * Routes an incoming link to the right in-app screen: it maps the link's host, path and query into
 * a Bundle, refuses some targets, waits for security verification, then hands the Bundle to the
 * Distributor under the "forward" action and closes itself. Startup goes two ways: if the privacy
 * statement is not pending, services are fetched and initialised straight away; otherwise a
 * delayed check shows the statement dialog first, and its accept handler does that same setup.
 * handleIntent can be reached from the account init callback, the main-page-started bus message or
 * the delayed check, and the shared requestHandled flag stops any repeat.
 */
package com.alibaba.aliyun.component.intent.core;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.biz.home.MainV5Activity;
import com.alibaba.aliyun.biz.login.PrivatePolicyManager;
import com.alibaba.aliyun.biz.login.UserPrivateStatementDialog;
import com.alibaba.aliyun.component.InitService;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountInitListener;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.module.security.service.enums.CheckType;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.aliyun.utils.UriUtils;
import com.alibaba.aliyun.windvane.cookie.AliyunCookieManager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.utils.app.AppTools;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.OpenerDetector;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.alibaba.android.utils.network.CommonUriUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用被唤起时，统一转发界面；处理页面Uri(Action)的跳转处理；
 */
public class SchameFilterActivity extends FragmentActivity {

    public static final String TAG = "SchameFilterActivity";

    public static final String APPMID_HOST = "appmid.aliyun.com";
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    public static final String ALIYUN_SCHEME = "aliyun";

    /**
     * Only the keys matter here; every value is null, so this map works as a set of hosts.
     */
    public Map<String, Object> allowedHosts = new HashMap<String, Object>() {
        {
            put(APPMID_HOST, null);
            put(".app.aliyun.com", null);
        }
    };

    /**
     * Targets listed here are refused by isExcludedPath, which uses List.contains, so only an
     * exact string matches: "/pay/result/" would not.
     */
    public List<String> excludedPaths = new ArrayList<String>() {
        {
            add("/pay/result");
            add("/test/launcher");
        }
    };

    /**
     * Set by each caller of handleIntent right after it returns, even when it returned early, so
     * the link is handled at most once in this activity's life.
     */
    public boolean requestHandled = false;

    public SecurityService securityService;
    public AccountService accountService;
    public AppService appService;

    public boolean initFlag;
    public static final String MESSAGE_INIT_FINISHED = "message_init_finished_in_schame_filter";
    /**
     * Starts true and is flipped to false by the first scheduleStatementCheck call, which makes
     * later calls do nothing.
     */
    public AtomicBoolean pendingStatementCheck = new AtomicBoolean(true);

    /**
     * 判断该链接是否含有二次跳转或是否为禁止跳转的目标
     */
    public final boolean isTargetAllowed(Bundle extraParams) {
        /**
         * App转发模块的目标地址；
         */
        String target = extraParams.getString("target_");
        String rawUrl = "";
        // An empty or missing target never reaches the Distributor: the code opens a fixed channel
        // page instead and refuses the link.
        if (!TextUtils.isEmpty(target)) {
            if (isExcludedPath(target)) {
                return false;
            }

            // Only targets that embed another URL ("/weex" or "/h5" anywhere in the string) have
            // their "url_" checked; any other target that is not excluded is allowed.
            if (target.contains("/weex")
                    || target.contains("/h5")) {
                rawUrl = extraParams.getString("url_");
                // A link that passes isSafeLink is allowed and one that fails isSafeLink but
                // passes isAliyunLink is refused; a url_ matching neither, including a missing
                // one, falls through and is allowed.
                if (AliyunUriUtils.isSafeLink(rawUrl)) {
                    return true;
                } else if (AliyunUriUtils.isAliyunLink(rawUrl)) {
                    return false;
                }
            }
        } else {
            AppUtils.jumpToChannelIDBiz(this, "10008134", "/domain/home", false);
            return false;
        }
        return true;
    }

    /**
     * 在后台线程中获取InitService，进行初始化
     */
    public final void startInitService() {
        // 在独立的线程中进行初始化任务
        new Thread(new Runnable() {
            @Override
            public void run() {
                // ARouter builds a provider on first lookup and runs its init then, so this lookup
                // on a new thread keeps that setup work off the main thread.
                ARouter.getInstance().navigation(InitService.class);
            }
        }).start();
    }

    public final void initServices() {
        // All three services must be fetched before handleIntent runs: it returns early when
        // securityService is null and calls appService without a check.
        securityService = ARouter.getInstance().navigation(SecurityService.class);
        accountService = ARouter.getInstance().navigation(AccountService.class);
        appService = ARouter.getInstance().navigation(AppService.class);

        accountService.registerInitCallback(new AccountInitListener() {
            @Override
            public void initFinished(boolean result) {
                Logger.debug(TAG, "initFinished" + " isMainPageStarted = " + MainV5Activity.Companion.isMainPageStarted() + " isRequestHandled = " + requestHandled);
                // If account init finishes before the main-page message, this callback handles the
                // link; otherwise the bus receiver in onCreate does.
                if (!requestHandled) {
                    handleIntent();
                    requestHandled = true;
                }
            }
        });
    }

    /**
     * 把URL拼成的Bundle和Intent的extra bundle合并
     *
     * @param queryString 原始URL中带的参数；
     * @param extra       系统Intent中extra的参数；
     * @return Bundle: 返回URL中带的参数和intent中extra参数的合集；
     */
    public final Bundle parseQuery(String queryString, Bundle extra) {
        // Returns the same Bundle it was given, with the pairs added, so the caller's Bundle
        // changes.
        if (extra == null) {
            extra = new Bundle();
        }
        try {
            if (TextUtils.isEmpty(queryString)) {
                return extra;
            }
            String[] items = queryString.split("&");
            int count = items.length;
            for (int i = 0; i < count; ++i) {
                String item = items[i];
                // Splitting at most twice keeps '=' inside values: "a=1&b=x=y&c" gives a to "1"
                // and b to "x=y", and drops c because it has no '='.
                String[] divide = item.split("=", 2);
                if (divide.length > 1) {
                    extra.putString(divide[0], divide[1]);
                }
            }
        } catch (Exception e) {
            Logger.error("actions_", "Intent参数提取失败! " + e.getMessage());
        }
        return extra;
    }

    /**
     * Runs once per activity and needs initServices to have run. appReady is called whichever
     * security branch is taken, right after a callback is registered and not after it fires, so
     * the forward and finish happen later on success.
     */
    public final void handleIntent() {
        /*采用官方方式获取Uri参数*/
        Uri uri = null;
        try {
            uri = getIntent().getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning here does not finish the activity; the welcome layout stays up.
        if (uri == null || securityService == null) {
            return;
        }
        Logger.error(TAG, "Uri = " + uri.toString());
        final Bundle extraParams = new Bundle();
        String host = uri.getHost();
        String path = uri.getPath();
        String query = uri.getQuery();
        String schame = uri.getScheme();
        // The raw parts are stored first, so a query parameter with the same key, copied in later,
        // replaces them.
        extraParams.putString("raw_url_query", query);
        extraParams.putString("raw_url_host", host);
        extraParams.putString("raw_url_schame", schame);
        extraParams.putString("raw_url_path", path);
        //channel_cookie
        setChannelCookie(uri);
        // A null host or path, or a path with no '/', throws inside this block; the catch then
        // finishes the activity without forwarding.
        try {
            /**
             * target类型链接：1.aliyun://协议 2.HTTPS_SCHEME || HTTP_SCHEME, 域名为"*.app.aliyun.com"或Host = "appmid.aliyun.com"
             */
            if ((APPMID_HOST.equals(host) || host.endsWith("app.aliyun.com")) && (HTTP_SCHEME.equals(schame)
                    || HTTPS_SCHEME.equals(schame))) {
                // With no fallback the target comes from the link path; with a fallback that is
                // not an http(s) URL no target is set, so isTargetAllowed later refuses the link.
                String fallback = uri.getQueryParameter("ulinks_fallback");
                if (TextUtils.isEmpty(fallback)) {
                    path = path.replace("/act", "");
                    // Example: "/act/ecs/detail/x" becomes "/ecs/detail/x" after the replace
                    // (which removes every "/act"), then "/ecs/detail" after dropping the last
                    // segment.
                    path = path.substring(0, path.lastIndexOf("/"));
                    extraParams.putString("target_", path);
                } else {
                    // startsWith("http") matches both http and https fallbacks, which are opened
                    // through the "/h5/windvane" target.
                    if (fallback.startsWith("http")) {
                        extraParams.putString("target_", "/h5/windvane");
                        extraParams.putString("url_", fallback);
                    }
                    //Open跟踪
                    HashMap<String, String> hashMap = new HashMap<>();
                    // All query parameters are sent with the open count; for a repeated name
                    // getQueryParameter keeps only the first value.
                    for (String key : uri.getQueryParameterNames()) {
                        String value = uri.getQueryParameter(key);
                        hashMap.put(key, value);
                    }
                    TrackUtils.count("Ulinks", "Open", hashMap);
                }
            } else if (ALIYUN_SCHEME.equals(schame)) {//aliyun协议
                // Same trimming as for web links, and the result is also kept as "raw_url_sign".
                path = path.replace("/act", "");
                path = path.substring(0, path.lastIndexOf("/"));
                extraParams.putString("raw_url_sign", path);
                extraParams.putString("target_", path);
            } else {
                // Any other scheme or host leaves the activity open and does nothing.
                return;
            }
        } catch (Exception ex) {
            /*close self*/
            this.finish();
            return;
        }

        /*读取打开传递的参数*/
        extraParams.putString("raw_url_action", "forward");
        try {
            // Query values are copied last, so they can replace "target_", "url_" and the raw_url
            // entries set above; a failure here leaves earlier entries in place.
            Map<String, String> map = CommonUriUtils.splitQueryParameters(uri);
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                extraParams.putString(entry.getKey(), entry.getValue());
            }
        } catch (Exception ignored) {
        }
        // 拦截含有二次跳转或私有目标的链接
        if (!isTargetAllowed(extraParams)) {
            Logger.error(TAG + "_Security_Guard",
                    "Refuse to jump cuz the url contains a sencond redirection OR it is a private target");
            finish();
            return;
        }
        /*此次启动应用时，需要验证？*/
        if (!appService.hasLaunch() && securityService != null && accountService != null
                && securityService.isAppProtected(accountService.getCurrentUid())) {
            /*验证；去验证*/
            securityService.verification(accountService.getCurrentUid(), CheckType.PATTERN, getString(R.string.security_please_verify_auth), true, new SecurityCallback() {
                @Override
                public void onFail(Object reason) {
                    // A failed verification exits the whole app rather than just closing this
                    // screen.
                    AppTools.exitApp("actions_", "诡异的失败！");
                }

                @Override
                public void onSuccess(Object reason) {
                    // The home page is opened first if it is not already up, so the forwarded page
                    // sits on top of it when this activity finishes.
                    if (!MainV5Activity.Companion.isMainPageStarted()) {
                        ARouter.getInstance().build("/app/home").navigation(SchameFilterActivity.this);
                    }
                    Distributor.getInstance().process(SchameFilterActivity.this, "forward",
                            extraParams, null);
                    finish();
                }
            });
        } else {
            // With no verification needed, forwarding waits for the security service to report
            // success through this listener; a failure leaves the activity open.
            securityService.addSecurityResultListener(new SecurityCallback() {
                @Override
                public void onSuccess(Object reason) {
                    if (!MainV5Activity.Companion.isMainPageStarted()) {
                        ARouter.getInstance().build("/app/home").navigation(SchameFilterActivity.this);
                    }

                    Distributor.getInstance().process(SchameFilterActivity.this, "forward",
                            extraParams, null);
                    finish();
                }

                @Override
                public void onFail(Object reason) {
                }
            });
            /*不需要验证; 直接跳走*/
        }
        /*绑定当前应用，已经启动过的标志；*/
        appService.appReady();
    }

    public UserPrivateStatementDialog privateStatementDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_page);
        // The launch is marked as not caused by a user action, since it came from an external
        // link.
        OpenerDetector.getInstance().setLaunchedByUserAction(false);

        /*setting page to lunch;*/
        if (!AppUtils.isShowPrivateStatement()) {
            // 先初始化Service
            initServices();
            // 进行应用Service的初始化
            startInitService();
        } else {
            // Services are not set up on this path until the user accepts the statement in the
            // dialog.
            scheduleStatementCheck();
        }

        /**
         * 主页面启动完成
         */
        Bus.getInstance().regist(this, "msg_mainactivity_started", new Receiver(SchameFilterActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> params, Bundle domainData) {
                Logger.error(TAG, "Main Activity done" + " isMainPageStarted = " + MainV5Activity.Companion.isMainPageStarted() + " isRequestHandled = " + requestHandled);
                if (!requestHandled) {
                    handleIntent();
                    requestHandled = true;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops a later main-page message from calling handleIntent on a destroyed
        // activity.
        Bus.getInstance().unregist(this, SchameFilterActivity.class.getName());
    }

    /**
     * 将投放渠道的信息写入cookie
     */
    public final void setChannelCookie(Uri uri) {
        try {
            if (uri != null) {
                String channelCookie = uri.getQueryParameter("_utm_channel_");
                if (!TextUtils.isEmpty(channelCookie)) {
                    String format = "channel=%s;Domain=.aliyun.com;Path=/;";
                    // The value is URI-encoded before formatting, so "a b" is written as
                    // "channel=a%20b" and a ';' in the value cannot start a new cookie attribute.
                    format = String.format(format, Uri.encode(channelCookie));
                    AliyunCookieManager.setCookies(format);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 只调度一次隐私条款检查
     */
    public final void scheduleStatementCheck() {
        // compareAndSet makes only the first call post the check, even if called twice.
        if (pendingStatementCheck.compareAndSet(true, false)) {
            // The 100 ms delay posts the check to the main looper, so the dialog is shown from the
            // main thread after onCreate has returned.
            MainLooper.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is read again when the task runs; the initial statement uses a
                    // fixed URL, no reminder text and no policy confirmation.
                    if (AppUtils.isShowPrivateStatement()) {
                        showPrivateStatementDialog("https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud202107091605_49213.html", null, false);
                    } else {
                        /*判断隐私是否需要更新，如果需要更新弹出隐私弹窗*/
                        boolean isPrivateDialogNeedToShow = PrivatePolicyManager.INSTANCE.isShowUpdate();
                        // A policy update shows its own URL and reminder, and accepting it
                        // confirms the new policy.
                        if (isPrivateDialogNeedToShow) {
                            PrivatePolicyManager.PrivatePolicy privatePolicy = PrivatePolicyManager.INSTANCE.getPolicy();
                            showPrivateStatementDialog(privatePolicy.getUrl(), privatePolicy.getRemind(), true);
                        } else {
                            Logger.error(TAG, "initFinished" + " isMainPageStarted = " + MainV5Activity.Companion.isMainPageStarted() + " isRequestHandled = " + requestHandled);
                            // With no dialog needed, home opens and the link is handled here, but
                            // services are not fetched on this path, so handleIntent returns early
                            // if securityService is still null.
                            if (!MainV5Activity.Companion.isMainPageStarted()) {
                                ARouter.getInstance().build("/app/home").navigation(SchameFilterActivity.this);
                            }
                            if (!requestHandled) {
                                handleIntent();
                                requestHandled = true;
                            }
                        }
                    }
                }
            }, 100);
        }
    }

    public final void showPrivateStatementDialog(final String url, final String remind, final boolean confirm) {
        privateStatementDialog = new UserPrivateStatementDialog(this, url, remind, new UserPrivateStatementDialog.DialogListener() {
            @Override
            public void cancel() {
                // Declining clears the app's status and closes the screen, so nothing is
                // initialised.
                AppUtils.clearAppStatus();
                finish();
            }

            @Override
            public void ok() {
                // Only the policy-update dialog records a confirmation; the first-run statement is
                // recorded by setShowPrivateStatement below.
                if (confirm) {
                    PrivatePolicyManager.INSTANCE.confirm();
                }
                // 初始化隐私权限模块
                AppContext.getInstance().initPrivateRightsModule();
                // 隐私条款同意完成后，初始化服务
                initServices();

                // Recorded after initServices, so the next onCreate takes the direct setup path;
                // startInitService runs last, after the services and account callback are in
                // place.
                AppUtils.setShowPrivateStatement();
                // 进行应用Service的初始化
                startInitService();

            }
        });
        // The reference is kept in privateStatementDialog, replacing any earlier dialog.
        privateStatementDialog.show();
    }

    /**
     * 是否为禁止二跳的目标路径
     */
    public final boolean isExcludedPath(String path) {
        // Matches only whole strings, with no prefix or case handling.
        return excludedPaths.contains(path);
    }
}
