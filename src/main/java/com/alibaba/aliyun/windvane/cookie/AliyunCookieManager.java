/*
 * Writes cookies for the site domain into the network library's cookie store and reads them back
 * from the WebView's CookieManager, so reads see only what that manager holds. addCookieDomainPath
 * turns raw name=value pairs into cookies scoped to the whole domain with path and HttpOnly
 * attributes. clearCookies removes session cookies.
 */
package com.alibaba.aliyun.windvane.cookie;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.android.utils.app.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * h5阿里云控制台cookie管理器
 */
public class AliyunCookieManager {
    public static final String COOKIE_DOMAIN_PATH = "Domain=.aliyun.com;Path=/;HttpOnly";
    public static final String COOKIE_DOMAIN_PATH_WITHOUT_HTTPONLY = "Domain=.aliyun.com;Path=/;";

    /**
     * Wraps one cookie in a list so it goes through the same per-cookie path as setCookies(List).
     */
    public static void setCookie(String cookie){
        List<String> cookieList = new ArrayList<String>();
        cookieList.add(cookie);
        setCookies(cookieList);
    }

    /**
     * Passes the whole string as one value, unlike the list overload, which sets each entry
     * separately.
     */
    public static void setCookies(String cookies){
        anetwork.channel.cookie.CookieManager.setCookie("aliyun.com",cookies);
    }

    public static void setCookies(List<String> cookieList) {
        for(String cookie : cookieList){
            anetwork.channel.cookie.CookieManager.setCookie("aliyun.com",cookie);
        }

    }

    /**
     * 为每个非空cookie追加aliyun.com的Domain、Path及HttpOnly属性
     *
     * @param resultCookies
     * @return 处理后的cookie
     */
    public static List<String> addCookieDomainPath(List<String> resultCookies) {
        // Null or empty input is returned as is. Otherwise a new list is built and empty entries
        // are dropped, so ["sid=1", ""] becomes one element: "sid=1" followed by ";" and the
        // suffix.
        if (null == resultCookies || resultCookies.size() == 0) {
            return resultCookies;
        }

        List<String> cookies = new ArrayList<String>();
        for (int i = 0; i < resultCookies.size(); i++) {
            if (!TextUtils.isEmpty(resultCookies.get(i))) {
                String cookie = resultCookies.get(i) + ";" + COOKIE_DOMAIN_PATH;
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    /**
     * 根据key获取Cookie
     * @param key Cookie-key
     * @return Cookie-key对应的value
     */
    public static String getCookie(String key) {
        String cookie = CookieManager.getInstance().getCookie("aliyun.com");

        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        String[] cookieArray = cookie.split(";");
        for (String c : cookieArray) {
            // The split limit of 2 keeps '=' inside values: for "a=1; b=x=y" and key "b", the
            // second piece trims to "b=x=y" and "x=y" is returned. Pairs with an empty value are
            // skipped, and no match gives null.
            String[] cKV = c.trim().split("=", 2);
            if (cKV != null && cKV.length > 1 && cKV[1].length() > 0 && cKV[0] != null && (cKV[0] = cKV[0].trim()).equals(key)) {
                return cKV[1];
            }
        }
        return null;

    }

    /**
     *  得到当前cookie
     */
    public static String getCookies() {
        // An empty cookie string is normalised to null.
        String cookie = CookieManager.getInstance().getCookie("aliyun.com");
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        return cookie;
    }




    /**
     * 清空cookies
     * @param ctx
     */
    public static void clearCookies(Context ctx) {

        // Only session cookies are removed; flush then writes the manager's state to storage.
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().flush();
        Logger.debug("h5AutoLogin_", "clearCookies");
    }



}
