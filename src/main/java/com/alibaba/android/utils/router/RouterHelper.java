/*
 * Turns URLs into navigation requests. commonNavigator tries three routes in order. Weex pages go
 * to the ARouter "/weex/activity" route. Links accepted by AliyunUriUtils.isAliyunLink are turned
 * into a Bundle by buildNavigationBundle and handed to Distributor as a "forward" action.
 * Everything else opens the "/h5/windvane" route along with the current login state.
 * commonRedirect also sends a "forward" to Distributor, but it builds the Bundle from a JSON
 * object string rather than a Uri. The class holds no state.
 */
package com.alibaba.android.utils.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.network.AliyunUriUtils;
import com.alibaba.android.utils.network.CommonUriUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouterHelper {
    public static final String HOST_OF_ALIYUN = "appmid.aliyun.com";
    public static final String SCHEME_ALIYUN  = "aliyun";
    public static final String SCHEME_HTTP    = "http";
    public static final String SCHEME_HTTPS   = "https";
 
    /**
     * Passes whatever buildNavigationBundle returns straight to Distributor, including null for a
     * URI it rejects or cannot split.
     */
    public static void forwardToUri(Context context, Uri uri) {
        Bundle bundle = buildNavigationBundle(uri);
        Distributor.getInstance().process(context, "forward", bundle, null);
    }

    
    /**
     * Returns null for a null URI, for a scheme and host pair it does not handle, or when any step
     * throws. The raw_url_* entries are written before the scheme check, but they are discarded
     * with the bundle whenever null is returned.
     */
    public static Bundle buildNavigationBundle(Uri uri) {
        if (uri == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        String host = uri.getHost();
        String path = uri.getPath();
        String query = uri.getQuery();
        String scheme = uri.getScheme();
        bundle.putString("raw_url_query", query);
        bundle.putString("raw_url_host", host);
        bundle.putString("raw_url_schame", scheme);
        bundle.putString("raw_url_path", path);
        try {
            if (HOST_OF_ALIYUN.equals(host) && (SCHEME_HTTP.equals(scheme)||SCHEME_HTTPS.equals(scheme))) {
                // Every "/act" is removed from the path, and the part before the last slash
                // becomes target_. For example, /act/ecs/list becomes /ecs/list, which gives /ecs.
                // If no slash is left, lastIndexOf returns -1 and substring throws; a null path
                // throws as well. In both cases the catch returns null.
                String replace = path.replace("/act", "");
                //a readable sign
                String targetPath = replace.substring(0, replace.lastIndexOf("/"));
                bundle.putString("target_", targetPath);
            }else if(SCHEME_ALIYUN.equals(scheme)){
                // The aliyun scheme is accepted with any host, and the same derived value is
                // stored under both raw_url_sign and target_.
                String replace = path.replace("/act", "");
                String sign = replace.substring(0, replace.lastIndexOf("/"));
                bundle.putString("raw_url_sign", sign);
                bundle.putString("target_", sign);
            } else {
                return null;
            }
            //action
            bundle.putString("raw_url_action", "forward");

            //params
            Map<String, String> stringStringMap = CommonUriUtils.splitQueryParameters(uri);
            // Query parameters are copied last, so a parameter whose name matches an earlier key,
            // such as target_, replaces that value.
            for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }
    
    public static void commonNavigator(Activity activity,String url,String title){
        commonNavigator((Context)activity, url, title);
    }
    
    public static void commonNavigator(Context activity,String url,String title){
        // The Weex check runs first, so a Weex URL that is also an accepted link still goes to the
        // Weex route.
        if (RouterHelper.isWeexUrl(url)) {
            ARouter.getInstance().build("/weex/activity").withString("url_", url).navigation();
            return;
        }
        if (AliyunUriUtils.isAliyunLink(url)) {
            try {
                // An ActivityNotFoundException raised while forwarding is swallowed, and the
                // method returns without falling through to the H5 page.
                forwardToUri(activity, Uri.parse(url));
            } catch (ActivityNotFoundException e) {
            }
            return;
        }
        boolean isLogin=false;
        // Any failure while looking up AccountService leaves isLogin false, so the H5 page opens
        // as logged out.
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            if (accountService != null) {
                isLogin = accountService.isLogin();
            }
        } catch (Exception e) {
        }
        ARouter.getInstance().build("/h5/windvane").withString("url_", url).withString("title_", title).withBoolean("login_", isLogin).navigation();
    }

    /**
     * 解析重定向地址
     * @param redirectUrl
     */
    public static void commonRedirect(Context context,String redirectUrl) {
        // Does nothing for an empty string or for one that parseMap cannot read. Otherwise every
        // key and value pair goes into the Bundle unchanged.
        if (!TextUtils.isEmpty(redirectUrl)) {
            Map<String, String> params = parseMap(redirectUrl);
            if (params == null) {
                return;
            }
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            Distributor.getInstance().process(context, "forward", bundle, null);
        }
    }
    
    public static String getDomain(String url) {
        String domain = null;
        // Returns null unless the text contains "http" or "Http". Otherwise it returns the first
        // run of dot-separated labels ending in word characters. For a URL whose host is a.b.c the
        // result is a.b.c, and the scheme is skipped because no dot follows it.
        if (TextUtils.isEmpty(url)||!(url.contains("http")||url.contains("Http"))) {
            return domain;
        }
        Pattern pattern = Pattern.compile("(?<=//|)(([0-9a-zA-Z_-])+\\.)+\\w+");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            domain = matcher.group();
        }
        return domain;
    }
    public static boolean isWeexUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A string that fails to parse is logged and left as a null Uri, so the overload below
        // returns false.
        Uri uri=null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            Logger.error("WeexUtils",e.getMessage());
        }
        return isWeexUrl(uri);
    }
    public static Map<String,String> parseMap(String arg) {
        try{
            try{
                // Returns null, after logging, when the text is not a JSON object whose values can
                // be read as strings.
                return JSON.parseObject(arg, new TypeReference<Map<String, String>>() {});
            }catch(Exception e){
                Log.e("RouterHelper","parseMap:"+e.getMessage());
                return null;
            }
        }catch(Throwable e){
        }
        return null;
    }


    public static boolean isWeexUrl(Uri uri){
        // Also returns true when wh_weex equals "true" ignoring case and the path ends in ".js".
        // If getQueryParameter or getPath makes this throw, as with an opaque URI, the error is
        // logged and the result is false.
        if (uri == null) {
            return false;
        }
        //_wx_tpl参数是否存在，如果存在，则是weex页面
        try {
            String param_template = uri.getQueryParameter("_wx_tpl");
            String param_wh_weex = uri.getQueryParameter("wh_weex");
            if (!TextUtils.isEmpty(param_template)) {
                return true;
            } else if ("true".equalsIgnoreCase(param_wh_weex) && uri.getPath().endsWith(".js")) {
                return true;
            }
        } catch (Exception e) {
            Logger.error("WeexUtils",e.getMessage());
        }
        return false;
    }
}
