/*
 * Models the app's page table: pages keyed by name in pageList, an optional tab page built from a
 * list of tab items, and the default window style. Lookups by name hand out clones, so callers can
 * reassign fields on a page without touching the table. The static filters strip the query and
 * scheme from page paths, and TabPageModel uses them to match a path against its tabs.
 */
package com.taobao.windmill.bundle.container.core;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.windmill.bundle.container.utils.DebugLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Windmill App Manifest
 */

public class WMLAppManifest implements Serializable {
    public static final String HOME_PAGE_NAME = "homePage";
    /**
     * Keyed by page name; findPageByPageName returns null for names not in the map.
     */
    public Map<String, PageModel> pageList = new HashMap<>();
    public TabPageModel tabPageModel;
    public AppConfigModel.WindowModel defaultWindow;

    /**
     * Object.clone copies fields shallowly, so the clone shares its window and downgrade objects
     * with the stored page; only reassigned fields stay local to the copy.
     */
    public PageModel findPageByPageName(String pageName){
        PageModel pageModel = pageList.get(pageName);
        if(pageModel != null){
            pageModel = pageModel.clone();
        }
        return pageModel;
    }


    /**
     * 把页面名字后面的参数filter掉，并且把scheme扔掉（plugin 协议除外）
     */
    public static String pageNameFilter(String name){
        if(!TextUtils.isEmpty(name)){
            Uri uri = Uri.parse(name);
            String query = uri.getQuery();
            String scheme = uri.getScheme();
            if(!TextUtils.isEmpty(query)){
                uri = uri.buildUpon().clearQuery().build();
                name = uri.toString();
            }
            if(!TextUtils.isEmpty(scheme)){
                if(!"plugin".equals(scheme)) {//如果是plugin协议，不用把scheme剔除
                    name = uri.buildUpon().scheme("").build().toString().replaceFirst("://", "").replaceFirst(":/","");
                }
            }
        }
        return name;
    }

    /**
     * 把页面名字后里面前面的scheme 扔掉
     */
    public static String schemeFilter(String name){
        // Unlike pageNameFilter, this keeps the query and strips every scheme, plugin included.
        Uri uri = Uri.parse(name);
        String scheme = uri.getScheme();
        if(!TextUtils.isEmpty(scheme)){
            name = uri.buildUpon().scheme("").build().toString().replaceFirst("://", "").replaceFirst(":/","");
        }
        return name;
    }

    public static class PageModel implements Serializable,Cloneable {
        public String pageName;
        /**
         * The WEEX default is overwritten, since the constructor always assigns type.
         */
        public PageType type = PageType.WEEX;
        public String url;
        public AppConfigModel.WindowModel window;
        public AppConfigModel.DowngradeModel downgrade;
        public String h5Url;

        public PageModel(PageType type,String pageName, String url){
            this.pageName = pageName;
            this.url = url;
            this.type = type;
        }

        public void setDowngrade(AppConfigModel.DowngradeModel downgrade, String h5Url){
            this.downgrade = downgrade;
            this.h5Url = h5Url;
        }

        @Override
        public PageModel clone(){
            PageModel newValue = null;
            try {
                newValue =  (PageModel)super.clone();
            } catch (CloneNotSupportedException e) {
                DebugLog.e("[RapManifest]","PageModel clone not supported",e);
                newValue = new PageModel(type,url,pageName);
            }
            return newValue;
        }
    }

    public enum PageType{
        WEEX,
        H5,
        WEB,
        NATIVE,
    }

    public enum PositionType{
        TOP, BOTTOM
    }

    public static class TabPageModel extends PageModel implements Serializable {
        public AppConfigModel.TabBarModel tabBarModel;
        public List<TabItemModel> tabs;
        public TabPageModel(List<TabItemModel> tabs, AppConfigModel.TabBarModel tabBarModel){
            // The page name is null and the type WEEX; the url comes from the first tab, so tabs
            // must hold at least one item or get(0) throws.
            super(PageType.WEEX, null, null);
            this.tabs = tabs;
            this.url = tabs.get(0).url;
            this.tabBarModel = tabBarModel;
        }

        /**
         * Each color getter returns its fixed default only when no TabBarModel exists; if one is
         * present, its field is returned even when null.
         */
        public String getTextColor(){
            return tabBarModel!=null ? tabBarModel.textColor : "#333333";
        }

        public String getSelectedTextColor(){
            return tabBarModel!=null ? tabBarModel.selectedColor : "#ff4400";
        }

        public String getBackgroundColor(){
            return tabBarModel!=null ? tabBarModel.backgroundColor : "#fafafa";
        }

        /**
         * Only the exact lowercase "top" selects TOP; anything else, including null or "Top",
         * gives BOTTOM.
         */
        public PositionType getPostion(){
            return tabBarModel!=null && "top".equals(tabBarModel.position)? PositionType.TOP:PositionType.BOTTOM;
        }

        public String getBorderColor(){
            return tabBarModel!=null?tabBarModel.borderStyle:"#eeeeee";
        }

        /**
         * @return 返回当前路径在tab页列表中 的位置，如果查找不到则返回-1;这里需要对路径进行一次过滤，去除query和scheme
         */
        public int isPathInTabs(String name) {
            if (!TextUtils.isEmpty(name)) {
                name = pageNameFilter(name);
                Iterator<TabItemModel> iterator = tabs.iterator();
                while (iterator.hasNext()) {
                    TabItemModel item = iterator.next();
                    if (item.pageName != null && name.equals(pageNameFilter(item.pageName))) {
                        return tabs.indexOf(item);
                    }
                }
            }
            return -1;
        }
    }

    public static class TabItemModel extends PageModel implements Serializable {
        public AppConfigModel.TabBarItemModel itemModel;

        public TabItemModel(PageType type, String pageName, String url, AppConfigModel.TabBarItemModel itemModel){
            super(type, pageName, url);
            this.itemModel = itemModel;
        }

        /**
         * These getters return null when no TabBarItemModel was given.
         */
        public String getItemText(){
            return itemModel!=null?itemModel.name:null;
        }
        public String getIconPath(){
            return itemModel!=null?itemModel.icon:null;
        }
        public String getSelectedIconPath(){
            return itemModel!=null?itemModel.activeIcon:null;
        }
        public void update(String text, String icon, String selectedIcon) {
            // Empty or null arguments leave the current value; every write goes through itemModel,
            // so it must be set.
            if (!TextUtils.isEmpty(text)) {
                itemModel.name = text;
            }
            if (!TextUtils.isEmpty(icon)) {
                itemModel.icon = icon;
            }
            if (!TextUtils.isEmpty(selectedIcon)) {
                itemModel.activeIcon = selectedIcon;
            }
        }
    }

}
