/*
 * Sends a page's open-window request to sign-in, a new window or the current web view. A pending
 * target is kept in the web view's local data. The success event clears it and then loads it, the
 * failure event only clears it, and both results are told to the page.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.service.WVEventContext;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

/**
 * The page's sign-in and open-window events: 100003 (openWindow, or a sign-in page the client intercepted) opens the
 * target page, signing in first when asked; 100004/100005 (the app's sign-in finished or failed) tell the page and,
 * on success, load the target kept for it.
 */
public class LoginBizHandler extends BizHandlerBase {
    private static final String TARGET_KEY = "login_target_url";

    public LoginBizHandler(Activity activity, AliyunWVWebview webview) {
        super(activity, webview);
    }

    @Override
    public void handler(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters) {
        if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_OPEN_WINDOW) {
            Map<String, String> params = params(eventParameters);
            String target = params.get(WindVaneJsBridge.JS_BRIDGE_PARAM_TARGET_URL);
            // A missing or empty target falls back to the current address; with neither, nothing
            // happens.
            if (target == null || target.isEmpty()) {
                target = params.get(WindVaneJsBridge.JS_BRIDGE_PARAM_CURRENT_URL);
            }
            if (target == null || target.isEmpty()) {
                return;
            }
            AccountService account = ARouter.getInstance().navigation(AccountService.class);
            // Sign-in comes before a new window: isLogin "true" while signed out stores the target
            // and stops, even when newWindow is also true. With no account service or already
            // signed in, the request goes on to the window checks.
            if (WindVaneJsBridge.JS_BRIDGE_CONST_TRUE.equals(params.get(WindVaneJsBridge.JS_BRIDGE_PARAM_IS_LOGIN))
                    && account != null && !account.isLogin()) {
                putLocalData(webview, TARGET_KEY, target);
                account.login();
            } else if (WindVaneJsBridge.JS_BRIDGE_CONST_TRUE.equals(params.get(WindVaneJsBridge.JS_BRIDGE_PARAM_NEW_WINDOW))) {
                WindvaneActivity.launch(activity, target);
            } else {
                webview.redirectH52Target(target, false);
            }
        } else if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_NATIVE_LOGIN_SUCCESS_FINISH) {
            webview.notifyH5LoginResult(true);
            Object target = getLocalData(webview, TARGET_KEY);
            // It is cleared before the redirect so that a second success event does not load the
            // same target again.
            putLocalData(webview, TARGET_KEY, null);
            if (target != null) {
                webview.redirectH52Target((String) target, true);
            }
        } else if (eventType == WindVaneJsBridge.JS_BRIDGE_EVENT_WINDVANE_NATIVE_LOGIN_FAILED_FINISH) {
            putLocalData(webview, TARGET_KEY, null);
            webview.notifyH5LoginResult(false);
        }
    }
}
