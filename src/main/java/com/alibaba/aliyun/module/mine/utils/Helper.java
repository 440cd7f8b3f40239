/*
 * Static helpers that send a link to the right screen and pull small values out of strings.
 * commonNavigator sends a URL to a weex page, to a system ACTION_VIEW intent, or to an H5 page,
 * and uses isWeexUrl and isAliyunLink to choose. commonRedirect turns a JSON object string into
 * Bundle extras through parseMap and passes them to the Distributor under the "forward" action.
 * getDomain pulls a host-like token out of a URL with a regex. getUserInfo returns the current
 * account and never returns null, and no state is kept between calls.
 */
package com.alibaba.aliyun.module.mine.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountEntity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Helper {
    public static void commonRedirect(Context context, String nativeUrl) {
        if (TextUtils.isEmpty(nativeUrl)) {
            return;
        }
        // If parseMap cannot read the string as a JSON map it returns null and nothing is
        // dispatched; for example {"page":"home"} becomes one extra with key page and value home.
        Map<String, String> nativeMap = parseMap(nativeUrl);
        if (nativeMap != null) {
            Bundle extras = new Bundle();
            for (Map.Entry<String, String> entry : nativeMap.entrySet()) {
                extras.putString(entry.getKey(), entry.getValue());
            }
            Distributor.getInstance().process(context, "forward", extras, null);
        }
    }

    public static void commonNavigator(Activity context, String url, String title) {
        // The weex check runs first, so a link that starts with aliyun but carries a non-empty
        // _wx_tpl parameter still opens as a weex page; the title is passed only on the H5 branch.
        if (isWeexUrl(url)) {
            ARouter.getInstance()
                    .build("/weex/activity")
                    .withString("url_", url).
                    navigation();
        } else if (isAliyunLink(url)) {
            // If no installed activity can handle the link, ActivityNotFoundException is caught
            // here, so nothing opens and the caller gets no signal.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {

            }
        } else {
            ARouter.getInstance().build("/h5/windvane").withString("url_",
                    url).withString("title_", title).navigation();
        }
    }

    public static boolean isWeexUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            Logger.error("WeexUtils", e.getMessage());
        }
        return isWeexUrl(uri);
    }

    public static boolean isWeexUrl(Uri uri) {
        if (uri == null) {
            return false;
        }

        // A URL counts as weex when _wx_tpl is non-empty, or when wh_weex is true in any letter
        // case and the path ends in .js; for example /a/b.js?wh_weex=TRUE is weex, while
        // /a/b.html?wh_weex=true is not.
        boolean matchedParams = false;
        // Opaque URIs such as mailto:x make getQueryParameter throw UnsupportedOperationException,
        // and a URI with no path makes endsWith throw; both are caught below and give false.
        try {
            String weexTpl = uri.getQueryParameter("_wx_tpl");
            String whWeex = uri.getQueryParameter("wh_weex");

            if (!TextUtils.isEmpty(weexTpl)) {
                matchedParams = true;
            } else if ("true".equalsIgnoreCase(whWeex)) {
                // with wh_weex=true, only paths ending in .js count as weex pages
                String lastPath = uri.getPath();
                if (lastPath.endsWith(".js")) {
                    matchedParams = true;
                }
            }
        } catch (Exception e) {
            Logger.error("WeexUtils", e.getMessage());
        }
        return matchedParams;
    }

    @Deprecated
    public static AccountEntity getUserInfo() {
        AccountEntity accountEntity = new AccountEntity();
        try {
            accountEntity = ARouter.getInstance().navigation(AccountService.class).getCurrentUser();

        } catch (Exception exception) {

        }
        // The result is never null: a failing service lookup or a null current user both give an
        // empty AccountEntity, so callers can read fields without a null check.
        if (accountEntity == null) {
            accountEntity = new AccountEntity();
        }
        return accountEntity;
    }

    public static String getDomain(String url) {
        String content = null;
        if (!TextUtils.isEmpty(url)) {
            // Only strings containing http or Http are searched; anything else, or a string with
            // no match, returns null.
            if (url.contains("http") || url.contains("Http")) {
                // 声明正则表达式
                String pat = "(?<=//|)(([0-9a-zA-Z_-])+\\.)+\\w+";
                // 编译正则表达式
                Pattern p = Pattern.compile(pat);
                Matcher matcher = p.matcher(url);
                // 查找字符串中是否有匹配正则表达式的字符/字符串
                boolean rs = matcher.find();
                if (rs) {
                    content = matcher.group();
                }
            }
        }
        return content;
    }

    public static Map<String, String> parseMap(String nativeUrl) {
        Map<String, String> nativeMap = null;
        try {
            try {
                // Unparseable input and a null parser result both return null, so callers must
                // check for null before reading the map.
                nativeMap = JSON.parseObject(nativeUrl, new TypeReference<Map<String, String>>() {
                });
            } catch (Exception e) {
                Log.e("Helper", "parseMap:" + e.getMessage());
                nativeMap = null;
            }
        } catch (Throwable throwable) {

        }
        return nativeMap;
    }

    public static boolean isAliyunLink(String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            return false;
        }
        return linkUrl.startsWith("aliyun");
    }
}
