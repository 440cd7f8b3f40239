/*
 * Decides from fixed URL sets whether a page should load in landscape or be opened anew. Both
 * checks accept an exact entry or any URL that starts with one.
 */
package com.alibaba.aliyun.windvane.config;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 针对 web 方向的一些配置
 */
public class UrlScreenConfig {

    //需要使用横屏模式加载的 Url
    public static final Set<String> landscapeUrl = new HashSet<String>(){{
        add("https://apsara-stack.aliyun.com/experience-camp/index");
        add("https://expo.example/vr/cloud1");
        add("https://expo.example/vr/cloud2");
        add("https://apsara-stack.aliyun.com/yunxi/devops-show");
    }};

    /**
     * Null or empty input gives false. Otherwise an exact hit is tried first, then a prefix scan
     * over the set, so a listed page with a query string or subpath appended still matches.
     */
    public static boolean isLanscapeUrl(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }

        if (landscapeUrl.contains(url)){
            return true;
        }

        Iterator iterator = landscapeUrl.iterator();

        while (iterator.hasNext()){
            String item = (String) iterator.next();
            if (url.startsWith(item)){
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same matching rules as landscapeUrl, and an entry may appear in both sets.
     */
    public static final Set<String> newOpenUrl = new HashSet<String>(){
        {
            add("https://apsara-stack.aliyun.com/yunxi/devops-show");
        }
    };

    /**
     * Mirrors isLanscapeUrl against newOpenUrl: empty input gives false, then an exact lookup,
     * then a prefix match.
     */
    public static boolean isNewOpen(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }

        if (newOpenUrl.contains(url)){
            return true;
        }

        Iterator iterator = newOpenUrl.iterator();

        while (iterator.hasNext()){
            String item = (String) iterator.next();
            if (url.startsWith(item)){
                return true;
            }
        }

        return false;
    }
}
