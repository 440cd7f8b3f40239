/*
 * Builds search analytics events as string maps and sends each one as a fire-and-forget GET
 * request to a fixed log endpoint. Callers get a session id from getCurrentSession or newSession,
 * pass it to an event builder (open, search or click), and hand the resulting map to sendLog. Each
 * builder starts from buildBaseParams, which gathers the user agent, the timestamp, account ids
 * and the device id, then adds its own event fields. sendLog turns the map into query parameters
 * through buildUrl and enqueues the request on a static client that all events share.
 */
package com.alibaba.aliyun.biz.search.slsLog;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.aliyun.module.account.service.model.SubUserData;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SLSLogUtils {

    public static final String ORIGIN_MORE = "find-more";
    public static final String ORIGIN_HISTORY = "history";
    public static final String ORIGIN_HAND = "by-hand";
    public static final String ORIGIN_SUGGESTION = "suggestion";
    public static final String ORIGIN_RECOMMEND = "recommend";

    /**
     * The endpoint already carries a query string, which is why buildUrl joins every entry with
     * "&" rather than "?".
     */
    public static String logEndpoint = "https://search-log-collector.example/logstores/browser-analysis-log/track?APIVersion=0.6.0&__topic__=aliyun-app";
    /**
     * Null until getCurrentSession or newSession first runs, then reused by every later event
     * until newSession replaces it.
     */
    public static String currentSession;
    /**
     * Created on the first sendLog call and reused for all later requests.
     */
    public static OkHttpClient httpClient;

    public static void sendLog(Map<String, String> logData) {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        Request.Builder builder = new Request.Builder();
        String url = buildUrl(logData);
        // An empty map still yields the bare endpoint, so a request is skipped only when buildUrl
        // caught an exception and returned "".
        if (TextUtils.isEmpty(url)) {
            return;
        }
        builder.url(url);
        Request build = builder.get().build();
        Call newCall = httpClient.newCall(build);
        // The call runs asynchronously, and its outcome never reaches the caller: failures are
        // dropped and each response is closed to release its connection.
        newCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException iOException) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    // Appends every entry as a query parameter to the log endpoint
    public static String buildUrl(Map<String, String> logData) {
        StringBuilder urlBuilder = new StringBuilder(logEndpoint);
        try {
            // Only values pass through Uri.encode and keys are appended as they are; for example,
            // keyword "a b" becomes "&keyword=a%20b". A null map throws here and is caught, which
            // gives "".
            for (Map.Entry<String, String> entry : logData.entrySet()) {
                urlBuilder.append("&");
                urlBuilder.append(entry.getKey())
                        .append("=")
                        .append(Uri.encode(entry.getValue()));
            }
        } catch (Exception e) {
            return "";
        }
        return urlBuilder.toString();
    }

    public static String getCurrentSession() {
        // A null or empty session starts a new random UUID and stores it, so the first call
        // creates the session and later calls return the same id.
        if (TextUtils.isEmpty(currentSession)) {
            return newSession();
        }
        return currentSession;
    }

    public static String newSession() {
        String uuid = UUID.randomUUID().toString();
        currentSession = uuid;
        return uuid;
    }

    /**
     * Every field is a string, because the map ends up as URL query parameters.
     */
    public static Map<String, String> buildBaseParams(String session) {
        Map<String, String> baseMap = new HashMap<>();
        // 设置ua
        String ua = WebSettings.getDefaultUserAgent(AppContext.getInstance());
        baseMap.put("ua", ua);
        // 设置当前时间戳
        baseMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // 设置session
        baseMap.put("sessionId", session);
        // 上报product是"product": "home",
        baseMap.put("product", "home");
        // 设置渠道---统一传mobile
        baseMap.put("channel", "mobile");
        // 设置语言--统一传zh
        String language = "zh";
        baseMap.put("language", language);

        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // When the account service is missing or nobody is logged in, uid is "anonymous" and no
        // uidMain is set.
        if (accountService != null && accountService.isLogin()) {
            AccountEntity currentUser = accountService.getCurrentUser();
            // A sub-user reports its own uid plus the parent's id as uidMain, when the sub-user
            // data is present. A root account reports the same aliUid for both uid and uidMain.
            if (accountService.isSubuser()) {
                // 如果是子账号
                String currentUid = accountService.getCurrentUid();
                baseMap.put("uid", currentUid);
                if (currentUser != null) {
                    SubUserData subUser = currentUser.subUser;
                    if (subUser != null) {
                        String parentPk = subUser.parentPk;
                        baseMap.put("uidMain", parentPk);
                    }
                }
            } else {
                // 根账号--正常登录
                if (currentUser != null) {
                    try {
                        AccountData account = currentUser.account;
                        if (account != null) {
                            baseMap.put("uid", account.aliUid);
                            baseMap.put("uidMain", currentUser.account.aliUid);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        } else {
            baseMap.put("uid", "anonymous");
        }

        AppService appService = ARouter.getInstance().navigation(AppService.class);
        if (appService != null) {
            baseMap.put("deviceId", appService.getDeviceId());
        } else {
            // An empty string keeps the deviceId key present even when the service is unavailable.
            baseMap.put("deviceId", "");
        }

        baseMap.put("__topic__", "aliyun-app");
        return baseMap;
    }

    public static Map<String, String> buildOpenParams(String session) {
        // With no session the builders return an empty map with no base fields, and sendLog would
        // then request the bare endpoint.
        if (TextUtils.isEmpty(session)) {
            return new HashMap<>();
        }
        Map<String, String> baseParams = buildBaseParams(session);
        baseParams.put("name", "focus");
        return baseParams;
    }

    public static Map<String, String> buildSearch(String session, String keyword, String origin) {
        if (TextUtils.isEmpty(session)) {
            return new HashMap<>();
        }
        Map<String, String> baseParams = buildBaseParams(session);
        baseParams.put("name", "search");
        baseParams.put("origin", origin);
        baseParams.put("keyword", keyword);
        // For a search, value repeats the keyword; a click event uses value for the page instead.
        baseParams.put("value", keyword);
        return baseParams;
    }

    public static Map<String, String> buildTarget(String session, String keyword, String targetType, String targetUrl, String page) {
        if (TextUtils.isEmpty(session)) {
            return new HashMap<>();
        }
        Map<String, String> baseParams = buildBaseParams(session);
        baseParams.put("name", "search:click");
        baseParams.put("keyword", keyword);
        baseParams.put("value", page);
        baseParams.put("targetType", targetType);
        baseParams.put("targetUrl", targetUrl);
        return baseParams;
    }
}
