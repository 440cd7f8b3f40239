/*
 * Static, stateless helpers that turn strings into Android Uris and classify links. Null or empty
 * input yields an empty Uri, null or false rather than an exception in every method except
 * supplement, whose behaviour rests on the network strategy center. isSafeLink builds on the
 * private getLinkHost. A link passes if it is a file link, or if its http(s) host matches an entry
 * of a domain list read from CacheUtils or, when that is empty, from a built-in default.
 */
package com.alibaba.android.utils.io;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.strategy.IStrategyInstance;
import anet.channel.strategy.StrategyCenter;

import com.alibaba.android.utils.text.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public final class CommonUriUtils {
    /**
     * parseUri
     *
     * @param uri
     * @return
     */
    public static Uri parse(@Nullable String uri) {
        // Null becomes "" because Uri.parse rejects null.
        return Uri.parse(uri == null ? "" : uri);
    }

    /**
     * parse url and supplement schema
     *
     * @param uri
     * @return
     */
    public static Uri parseSchema(@Nullable String uri) {
        uri = uri == null ? "" : uri;
        if (!uri.startsWith("http")) {
            uri = "https:" + uri;
        }
        return Uri.parse(uri);
    }

    /**
     * 将json格式的url参数转换成map
     *
     * @param nativeUrl ：url参数
     * @return
     */
    @Nullable
    public static Map<String, String> parseMap(String nativeUrl) {
        Map<String, String> valueMap = null;
        try {
            valueMap = JSON.parseObject(nativeUrl, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
            Log.e("UriUtils", "parseMap" + e.getMessage());
            valueMap = null;
        } finally {
            // Returning from finally makes the result null after any parse failure, which is
            // logged.
            return valueMap;
        }
    }

    /**
     * judge url
     *
     * @param url
     * @return
     */
    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            String regex = "^(http://|https://)?((?:[A-Za-z0-9-]+)\\.)+([A-Za-z0-9]+)[/\\?\\:]?.*$";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(url);
            return m.find();
        }
    }

    /**
     * 获取URL资源的域名
     *
     * @param url
     * @return
     */
    public static String getDomain(String url) {
        String domainurl = null;
        String regex = "(?<=//|)(([0-9a-zA-Z_-])+\\.)+\\w+";
        Matcher matcher;
        if (!TextUtils.isEmpty(url) && (url.contains("http") || url.contains("Http"))) {
            Pattern p = Pattern.compile(regex);
            matcher = p.matcher(url);
            if (matcher.find()) {
                domainurl = matcher.group();
            }
        }
        return domainurl;
    }

    /**
     * check whether the url starts with "aliyun"
     *
     * @param url
     * @return
     */
    public static boolean isAliyunLink(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("aliyun");
    }

    /**
     * 为url补充协议头
     *
     * @param url 需要格式化的单个url
     * @return 格式化后的url
     */
    public static String supplement(String url) {
        IStrategyInstance strategyInstance = StrategyCenter.getInstance();
        return strategyInstance.getFormalizeUrl(url);
    }

    /**
     * 判断url的域名是否属于白名单中的域名
     *
     * @param url 需要判断的url
     * @return true - 本地文件或白名单域名; false - 其他
     */
    public static boolean isSafeLink(String url) {
        boolean isSafe = false;
        String domain;
        if (!TextUtils.isEmpty(url)) {
            // Local file links pass without any host check.
            if (url.startsWith("file://")) {
                return true;
            } else {
                // Non-http(s) links and links without a usable host yield an empty domain and end
                // up false.
                domain = getLinkHost(url);
                if (!TextUtils.isEmpty(domain)) {
                    // 从缓存中取域名白名单
                    String domainWhiteListStr = CacheUtils.app.getString("domainwhitelist", "");
                    if (TextUtils.isEmpty(domainWhiteListStr)) {
                        // 白名单为空时使用内置列表
                        domainWhiteListStr =
                                ".aliyuncs.com#.aliyun.com#.qutao.com#tb.cn#.aliyun.net#.render.fj.bnet.cn#" +
                                        ".csdn.net#.kpp.k-touch.cn#.t-nds.k-touch.cn#.phpwind.com#.phpwind.net#" +
                                        ".www.net.cn#.hichina.com#.yunos.com#.amap.com#.umeng.com#.jiagouyun.com#" +
                                        ".oschina.net#.wenjuan.com#.gein.cn#.aliyunvpc.com#.no-ip.org#.tgtact.com#" +
                                        ".cnzz.com#.domob-inc.cn#.alibench.com#.taobao.com#.domob.cn#.aliyunedu.net#" +
                                        ".aliapp.com#.dingtalk.com#.toohappy.cn#.aliyunstarts.com#.yushanfang.com#" +
                                        ".aliyun-inc.com#.qupai.me# .tmall.com# .alipay.com# .alibaba-inc.com#.1688.com#.gein.cn#.alibaba.com";
                    }

                    // Entries are separated by '#' after StringUtils.replaceBlank is applied to
                    // the list.
                    String[] modules = StringUtils.replaceBlank(domainWhiteListStr).split("#");
                    for (String module : modules) {
                        // An entry starting with '.' is a pure suffix: ".example.com" matches
                        // "a.example.com" but not "example.com". Other entries match the exact
                        // host or any subdomain: "example.org" matches "example.org" and
                        // "x.example.org" but not "xexample.org".
                        if (module.startsWith(".") ? domain.endsWith(module)
                                : (domain.equals(module) || domain.endsWith("." + module))) {
                            return true;
                        }
                    }
                }
            }
        }
        // Reaching here means no rule matched, so the result is false.
        return isSafe;
    }

    /**
     * 取http/https链接的主机名
     *
     * @param url 链接
     * @return 主机名; 无法解析时返回null
     */
    private static String getLinkHost(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // The scheme compares case-insensitively; anything other than http or https gives null.
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return null;
        }
        String authority = uri.getEncodedAuthority();
        // An encoded authority containing a backslash also gives null, so such links never pass
        // isSafeLink.
        if (authority == null || authority.indexOf('\\') >= 0) {
            return null;
        }
        return uri.getHost();
    }
}
