/*
 * Helpers for taking URL strings apart: a regex host extractor, a URL shape test, null-tolerant
 * Uri builders, a JSON-to-string-map parser and a pass-through to the network library's URL
 * formalizer. Two query splitters share one parsing loop and differ only in whether the returned
 * map can be changed.
 */
package com.alibaba.android.utils.network;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.strategy.StrategyCenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUriUtils {

    public static String getDomain(String str) {
        if (TextUtils.isEmpty(str) || (!str.contains("http") && !str.contains("Http"))) {
            return null;
        }
        String patternStr = "(?<=//|)(([0-9a-zA-Z_-])+\\.)+\\w+";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }
    public static boolean isUrl(String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        String regEx = "^(http://|https://)?((?:[A-Za-z0-9-]+)\\.)+([A-Za-z0-9]+)[/\\?\\:]?.*$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    public static Uri parse(String url) {
        // Null becomes "" so callers get an empty Uri instead of handing null to Uri.parse.
        if (null == url) {
            url = "";
        }
        return Uri.parse(url);
    }

    public static Map<String, String> parseMap(String json){
        try {
            return JSON.parseObject(json, new TypeReference<Map<String, String>>() {
            });
        }catch (Exception e){
            // Parse failures are logged and give null. Any other Throwable is dropped without
            // logging and also gives null.
            Log.e("UriUtils", "parseMap" + e.getMessage());
        }catch (Throwable t){
        }
        return null;
    }

    public static Uri parseSchema(String url) {
        if (null == url) {
            url = "";
        }
        if(!url.startsWith("http")){
            url = "https:"+url;
        }
        return Uri.parse(url);
    }

    public static Map<String, String> splitModifyQueryParameters(Uri uri) {
        String query = uri.getEncodedQuery();
        if (null == query) {
            return Collections.emptyMap();
        }

        // Callers may edit this map. The exception is a URL with no query, which gets the shared
        // immutable empty map instead.
        Map<String, String> result = new LinkedHashMap();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            // The '=' found may lie in a later pair. Clamping it to end makes "b&c=2" give b -> ""
            // rather than a name that spans the '&'.
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            // Empty names are skipped, so "a=1&&=x" gives only a. A repeated name keeps its first
            // position but takes the last value.
            if(!TextUtils.isEmpty(name)) {
                result.put(Uri.decode(name), Uri.decode(separator == end ? "" : query.substring(separator + 1, end)));
            }
            // Move start to end of name.
            start = end + 1;
        } while (start < query.length());

        return result;
    }

    /**
     * 解析URL参数，仿照Uri.getQueryParameters的实现
     * @param uri
     * @return
     */
    public static Map<String, String> splitQueryParameters(Uri uri) {
        String query = uri.getEncodedQuery();
        if (null == query) {
            return Collections.emptyMap();
        }

        final Map<String, String> result = new LinkedHashMap();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            if(!TextUtils.isEmpty(name)) {
                result.put(Uri.decode(name), Uri.decode(separator == end ? "" : query.substring(separator + 1, end)));
            }
            // Move start to end of name.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableMap(result);
    }

    /**
     * 使用httpdns补充链接
     * @param url
     * @return
     */
    public static String supplement(String url) {
        return StrategyCenter.getInstance().getFormalizeUrl(url);
    }

}
