/*
 * Sends usage counts to one of two analytics back ends: UT control hits or AppMonitor counters. UT
 * hits get a ram-userId entry for logged-in sub-users. The count overloads replace an empty module
 * or point with "noop" and route to sendControlHit, sendControlHitWithParams or commitCount.
 */
package com.alibaba.android.utils.app;

import android.text.TextUtils;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class TrackUtils {

    /**
     * Selects the back end in count; the overloads that take no channel use UT.
     */
    public enum Channal {
        UT,
        AppMonitor
    }

    /**
     * Each call adds 1 to the counter for that module and point, with arg attached.
     */
    public static void commitCount(String module, String point, String arg) {
        AppMonitor.Counter.commit(module, point, arg, 1.0d);
    }

    /**
     * The account service is looked up through ARouter on every call. The ram-userId entry is
     * added only for a logged-in sub-user, with getCurrentUid as its value.
     */
    public static void sendControlHit(String page, String arg1) {
        Map<String, String> prop = new UTHitBuilders.UTControlHitBuilder(page, arg1).build();
        if (prop != null) {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            if (accountService != null && accountService.isLogin() && accountService.isSubuser()) {
                prop.put("ram-userId", accountService.getCurrentUid());
            }
            UTAnalytics.getInstance().getDefaultTracker().send(prop);
        }
    }

    /**
     * Entries from params are put after the builder's own entries, so a key found in both takes
     * the params value. ram-userId comes from the current user's account aliUid and is set last,
     * so it overrides any ram-userId in params.
     */
    public static void sendControlHitWithParams(String pageName, String arg1, Map<String, String> params) {
        Map<String, String> prop = new UTHitBuilders.UTControlHitBuilder(pageName, arg1).build();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param != null) {
                    prop.put(param.getKey(), param.getValue());
                }
            }
        }
        if (prop != null) {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            if (accountService != null && accountService.isLogin() && accountService.isSubuser()) {
                if (accountService.getCurrentUser() != null && accountService.getCurrentUser().account != null) {
                    prop.put("ram-userId", accountService.getCurrentUser().account.aliUid);
                }
            }
            UTAnalytics.getInstance().getDefaultTracker().send(prop);
        }
    }

    public static void count(String module, String point) {
        count(module, point, Channal.UT);
    }

    /**
     * The argument is fixed to "noop"; only the AppMonitor channel passes it on.
     */
    public static void count(String module, String point, Channal channal) {
        count(module, point, "noop", channal);
    }

    public static void count(String module, String point, Map<String, String> params) {
        if (TextUtils.isEmpty(module)) {
            module = "noop";
        }
        if (TextUtils.isEmpty(point)) {
            point = "noop";
        }
        sendControlHitWithParams(module, point, params);
    }

    /**
     * count("Domain", "Whois") passes through the shorter overloads and arrives here with arg
     * "noop" and channel UT. It ends in sendControlHit("Domain", "Whois").
     */
    public static void count(String module, String point, String arg, Channal channel) {
        String module2 = !TextUtils.isEmpty(module) ? module : "noop";
        String point2 = !TextUtils.isEmpty(point) ? point : "noop";
        switch (channel) {
            case UT:
                sendControlHit(module2, point2);
                return;
            case AppMonitor:
                commitCount(module2, point2, arg);
                return;
            default:
                return;
        }
    }
}
