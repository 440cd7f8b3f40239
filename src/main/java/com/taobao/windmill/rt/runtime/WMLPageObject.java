/*
 * Describes one page to render. Its public fields carry the page's names, URLs, initial data,
 * size, options and load settings, and each subclass supplies the template text through
 * getTemplate.
 */
package com.taobao.windmill.rt.runtime;

import com.taobao.windmill.bridge.JsPerformanceLogger;
import com.taobao.windmill.rt.util.PageSize;

import java.util.Map;

/**
 * 一个页面实例
 *
 */

public abstract class WMLPageObject {

    public enum LoadType {
        /**
         * 从文件加载模板
         **/
        LOAD_FROM_FILE,
        /**
         * 在线加载
         **/
        LOAD_ONLINE
    }

    public enum Type {
        WEEX,
        WEB
    }

    /**
     * Has no default, so it stays null until set.
     */
    public Type type;
    public boolean lazyload;
    /**
     * Defaults to LOAD_FROM_FILE, so a page counts as file-loaded unless set to LOAD_ONLINE.
     */
    public LoadType renderLoadType = LoadType.LOAD_FROM_FILE;
    public String pageName;
    public String appName; //app name
    public String routerPath; //path

    public String pageUrl; //url
    public String initData; //页面初始化数据
    public String appVersion; //小程序版本
    /** appLogo 图片Url链接**/
    public String appLogo;
    public String templateLocalPath;
    public PageSize size;
    public JsPerformanceLogger mPerfLog;

    public boolean h5UseSystemWebView; //是否使用系统Webview

    public String bundleUrl;

    public Map<String, Object> options;

    /**
     * False unless a caller marks the page as using prefetched data.
     */
    public boolean isDataPrefetch = false;

    public abstract String getTemplate();

}
