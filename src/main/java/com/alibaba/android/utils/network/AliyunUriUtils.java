/*
 * Classifies URL strings. isAliyunLink tests only a prefix. isSafeLink accepts a URL only when its
 * scheme is http, https or absent and its host matches a domain list. That list is filled lazily
 * into the shared static domainWhiteList from the app cache, and the built-in constant is used
 * only while the list stays empty. For both sources, matchesDomain does the per-entry host test.
 */
package com.alibaba.android.utils.network;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.text.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class AliyunUriUtils {

    public static final String whiteListKey = "domain_white_list";
    public static List<String> domainWhiteList = new ArrayList<String>();
    /**
     * Entries are separated by '#', and a leading dot means subdomains only. The text passes
     * through StringUtils.replaceBlank before it is split.
     */
    public static final String trustedDomains = ".alibabausercontent.com#.alicdn.com#.aliyuncs.com#.aliyun.com#.qutao.com#.tb.cn#.aliyun.net#.phpwind.com#.phpwind.net#.www.net.cn#.hichina.com#.yunos.com#.amap.com#.umeng.com#.aliyunvpc.com#.domob-inc.cn#.alibench.com#.taobao.com#.domob.cn#.aliyunedu.net#.aliapp.com#.dingtalk.com#.aliyunstarts.com#.yushanfang.com#.aliyun-inc.com#.tmall.com#.alipay.com# .alibaba-inc.com#.1688.com#.alibaba.com#.portal.example";

    // 仅仅为了判断协议，不要使用其余功能
    public static boolean isAliyunLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("aliyun")) {
            return true;
        }
        return false;
    }

    public static boolean isSafeLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        //file协议外部不能打开
        if (url.startsWith("file://")) {
            return false;
        }

        String domain = null;

        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // A URL with no scheme skips this check and is judged by its host alone.
            if (!TextUtils.isEmpty(scheme)) {
                if (!scheme.equalsIgnoreCase("http")
                        && !scheme.equalsIgnoreCase("https")) {
                    return false;
                }
            }
            domain = uri.getHost();
        } catch (Exception e) {
            // 当uri解析有异常时添加正则获取域名
            domain = CommonUriUtils.getDomain(url);
        }

        if (TextUtils.isEmpty(domain)) {
            return false;
        }

        // The lock makes the load-when-empty step and the scan one unit, so two first callers
        // cannot both append the cached entries. Once the list is filled, this method never
        // reloads it.
        synchronized (domainWhiteList) {
            // 优先使用缓存中的白名单
            if (domainWhiteList.size() == 0) {
                try {
                    JSONArray array = JSON.parseArray(CacheUtils.app.getString("viper_" + whiteListKey,
                            ""));
                    // A missing, unparsable or empty cached array leaves the list empty. The
                    // built-in list is then used on this call, and the load is tried again on the
                    // next call.
                    if (array != null && array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            domainWhiteList.add(array.getString(i));
                        }
                    }
                } catch (Exception e) {
                }
            }

            // 没有缓存白名单时使用本地常量
            if (domainWhiteList.size() == 0) {
                for (String target : StringUtils.replaceBlank(trustedDomains).split("#")) {
                    if (matchesDomain(domain, target)) {
                        return true;
                    }
                }

                return false;
            } else {
                for (String target : domainWhiteList) {
                    if (matchesDomain(domain, target)) {
                        return true;
                    }
                }

                return false;
            }
        }
    }

    private static boolean matchesDomain(String domain, String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        // With a leading-dot target this is a pure suffix test: "img.alicdn.com" matches
        // ".alicdn.com", but the bare "alicdn.com" does not.
        if (target.startsWith(".")) {
            return domain.endsWith(target);
        }
        // A bare target matches the exact host or a subdomain. Because the dot is required,
        // "example.org" matches "a.example.org" but not "badexample.org".
        return domain.equals(target) || domain.endsWith("." + target);
    }
}
