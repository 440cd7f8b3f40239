/*
 * Describes an app's configuration as public fields with no logic: global window style, tab bar,
 * network timeouts and page list. It also holds H5 page names, a String-keyed map of plugins, the
 * app script URL and a fastjson object for auto-tracking data. Each nested class implements
 * Serializable, like the outer class. Initialized defaults such as showNavigationBar true and
 * pullRefresh false hold only while a field is left unset.
 */
package com.taobao.windmill.bundle.container.core;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AppConfigModel implements Serializable{

    public boolean useLauncherLoading;
    public boolean singlePageMode;
    public String appType;
    public boolean abTestEnable = false;
    public WindowModel window;
    public TabBarModel tabBar;
    public NetworkTimeoutModel networkTimeout;
    public List<PageInfo> pages;
    public List<String> h5Pages;
    public Map<String,PluginModel> plugins;
    public String appJsUrl;
    public JSONObject autoTrackData;

    /**
     * One entry of pages, with its own WindowModel next to the app-level window field, plus
     * downgrade conditions and an h5Url.
     */
    public static class PageInfo implements Serializable{
        public String pageName;
        public String pageType;
        public String pageUrl;
        public String h5Url;
        public WindowModel window;
        public DowngradeInfo downgrade;
    }

    /**
     * Only an android branch is modeled; other platform keys have no field here.
     */
    public static class DowngradeInfo implements Serializable{
        public DowngradeModel android;
    }

    /**
     * The app list and the three version fields are raw strings; deviceModel is a list, so several
     * values can be given.
     */
    public static class DowngradeModel implements Serializable{
        public String apps;
        public String appVersion;
        public String weexVersion;
        public String osVersion;
        public List<String> deviceModel;
    }

    /**
     * Four timeout values as ints, which stay 0 when not set.
     */
    public static class NetworkTimeoutModel implements Serializable{
        public int request;
        public int connectSocket;
        public int uploadFile;
        public int downloadFile;
    }

    public static class PluginModel implements Serializable {
        public String version;
        public String pluginId;
        public String bundlePath;
    }

    public static class WindowModel implements Serializable {
        public String backgroundColor;
        public String backgroundImageUrl;
        public String backgroundImageColor;
        public String backgroundImageResize;
        public String backgroundTextStyle;
        public String defaultTitle;
        public String navigationBarBackgroundBg;
        public String navigationBarTitleBg;
        public String navigationBarTextStyle;
        public String titleBarColor;
        public String navigationBarLogo;
        public String navigationBarTag;
        public boolean navigationBarForceEnable;

        /**
         * Primitive fields below start at false or 0 unless initialized; navigation bar, title and
         * logo display start at true.
         */
        public int pullInterceptDistance;
        public boolean translucent;
        public boolean showNavigationBar = true;
        public boolean showPageFavor = false;
        public boolean showNavigationBarTitle = true;
        public boolean showNavigationBarLogo = true;
        public boolean pullRefresh = false;
        public boolean disableScroll = false;

    }

    public static class TabBarModel implements Serializable{
        public String borderStyle;
        public String textColor;
        public String selectedColor;
        public String backgroundColor;
        //top 或 bottom
        public String position;

        public List<TabBarItemModel> items;
    }

    /**
     * One tab: label, page path, optional page event, and the normal and active icon paths.
     */
    public static class TabBarItemModel implements Serializable{
        public String name;
        public String pageEvent;
        public String pagePath;
        public String icon;
        public String activeIcon;
    }


}
