/*
 * Bridges calls from H5 pages to native navigation: it opens web, tabbed-web, search and native
 * screens by firing intents from the Activity given at construction, and forwards title-bar, menu,
 * action-sheet, close and back requests to an optional MenuListener. Web screens are reached
 * through implicit intents named by action strings, with the page URL, title and callback passed
 * as the "url", "title" and "args" extras. When a page asks for sign-on, openURL first fetches a
 * token through Mercury and starts the web screen only from that fetch's success callback. The
 * scroll string is only stored for later reading.
 */
package com.alibaba.aliyun.bridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity;
import com.alibaba.aliyun.cache.bean.TokenBean;
import com.alibaba.aliyun.component.datasource.paramset.user.UserGetH5Token;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.android.galaxy.facade.DataCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;

import java.util.HashMap;
import java.util.Map;

public class Navigator {

    public static final String NAVIGATOR_BRIDGE = "navigationController";
    /**
     * Optional receiver of the title-bar and page-control calls; while it is null, each forwarding
     * method below does nothing beyond logging.
     */
    private MenuListener menuListener;
    private static final String TAG = Navigator.class.getSimpleName();
    /**
     * Starts every screen this class opens, including the one launched later from the token
     * fetch's callback.
     */
    Activity mContext;
    /**
     * Last value passed to enableInfiniteScrolling or setScroll; within this class only getScroll
     * reads it.
     */
    private String scroll;


    public Navigator(Activity context) {
        this.mContext = context;
    }

    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }

    /**
     * Every member has a body, so a listener answers the calls it needs: the older screens' listeners take the
     * title-bar menu as {@code initMenu} (what {@code setupTitleBarMenu} hands on) and {@code showMenu}.
     */
    public interface MenuListener {
        default void setTitle(String title) {}
        default void setupRightBarMenu(String title, String action, String actionName, String icon) {}
        default void setupTitleBarMenu(String text, String action) { initMenu(text, action); }
        default void showActionSheet(String title, String buttons, String action) {}
        default void close() {}
        default void back() {}
        default void initMenu(String menuJson, String callbackId) {}
        default void showMenu() {}
    }

    /**
     * Always targets the h5.webview action, unlike the five-argument form, which sends network
     * URLs to a separate screen.
     */
    public  void openURL(String url, String title, String callback, String webviewId) {
        Logger.info("Navigator", "openUrl:" + url + "title" + title);
        
        Intent intent = new Intent("com.alibaba.cloud.console.h5.webview");
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("args", callback);
        mContext.startActivity(intent);
    }

    public  void openURL(String url, String title, String callback, String webviewId, String pluginName) {
        //支持SSO
        Logger.info("Navigator", "openUrl:" + url + "title" + title + "args" + callback + "isLogin:" + pluginName);
        // pluginName must equal the exact string "true" to take the sign-on path, so "TRUE" or
        // null falls through to the URL checks; with "true" and no logged-in user, no screen
        // opens.
        if("true".equals(pluginName)){
            //走SSO逻辑
            if(AppContext.getInstance().isLogin()){
                getAliyunToken(url, title);
            }
        }else if(!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)){
            // A non-empty http or https URL, as URLUtil.isNetworkUrl judges it, goes to the
            // network web screen; anything else, including an empty or null URL, goes to the h5
            // web screen below.
            Intent intent = new Intent("com.alibaba.cloud.console.network.h5.webview");
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("args", callback);
            mContext.startActivity(intent);
        }else {
            Intent intent = new Intent("com.alibaba.cloud.console.h5.webview");
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("args", callback);
            mContext.startActivity(intent);
        }
    }

    /**
     * The json string is passed on untouched for the tabbed web screen to parse.
     */
    public void openMultiURL(String json,String title, String callback, String webviewId) {
        Intent intent = new Intent("com.alibaba.cloud.console.h5.tabwebview");
        intent.putExtra("json", json);
        intent.putExtra("title", title);
        intent.putExtra("args", callback);
        mContext.startActivity(intent);
    }

    /**
     * Maps the view names accepted by openNativeView to Activity class names that are loaded by
     * reflection; only "domain-search" is mapped, so any other name opens nothing.
     */
    private Map<String, String> viewNameMap = new HashMap<String, String>(){
        {
            put("domain-search", CommonSearchActivity.class.getName());
        }
    };

    public void openNativeView(String viewName, String params) {
        String className = viewNameMap.get(viewName);
        // params must not be null; it is split on "&", then each piece on "=", keeping only pieces
        // with exactly two parts. For example, "q=abc&x&y=1=2&k=" yields only q=abc, because "k="
        // splits into one part once the trailing empty string is dropped. A repeated key keeps its
        // last value.
        String[] kvArr = params.split("&");
        Map<String, String> paramMaps = new HashMap<>();
        for (String kv : kvArr) {
            String[] sinKey = kv.split("=");
            if (sinKey.length == 2) {
                paramMaps.put(sinKey[0], sinKey[1]);
            }
        }
        if (className == null) {
            // unknown view name, nothing to open
            Logger.debug(TAG, "Forward intent handler ex, because no view named " + viewName);
            return;
        }
        try {
            // The mapped class starts as an explicit intent with each parsed pair as a string
            // extra; a class that cannot be loaded is only logged.
            Intent intent = new Intent(mContext, Class.forName(className));
            for (Map.Entry<String, String> entry : paramMaps.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            mContext.startActivity(intent);
        } catch (ClassNotFoundException e) {
            //ignore forward exception
            Logger.debug(TAG, "Forward intent handler ex, because " + e.getMessage());
        }
    }

    /**
     * Uses the same three extras as the web screens, under the search screen's action.
     */
    public  void openSearchDialog(String url, String title, String callback, String webviewId) {
        Intent intent = new Intent("com.alibaba.cloud.console.search");
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("args", callback);
        mContext.startActivity(intent);
    }

    public void setRightBarButtonItem(String title, String action, String actionName, String icon) {
        if (menuListener != null)
            menuListener.setupRightBarMenu(title, action, actionName, icon);
    }

    public void setupTitlebarMenu(String text ,String action) {
        if (menuListener != null)
            menuListener.setupTitleBarMenu(text,action);
    }

    public void showActionSheet(String title, String buttons, String action) {
        if (menuListener != null)
            menuListener.showActionSheet(title, buttons, action);
    }

    public void setTitle(String title) {
        Log.d(TAG, title);
        if (menuListener != null)
            menuListener.setTitle(title);
    }

    /**
     * 关闭当前页面
     */
    public void close() {
        if (menuListener != null)
            menuListener.close();
    }

    public void back() {
        if (menuListener != null)
            menuListener.back();
    }

    /**
     * 设置无限滚动
     */
    public void enableInfiniteScrolling(String scroll) {
        Log.d(TAG, "scroll is:" + scroll);
        this.setScroll(scroll);
    }

    public String getScroll() {
        return scroll;
    }

    public void setScroll(String scroll) {
        this.scroll = scroll;
    }

    /**
     * Requests a sign-in token for url with cache mode UNUSECACHE_DONTCACHE_NOSERCURY, then picks
     * the web screen inside onSuccess.
     */
    private void getAliyunToken(final String url, final String title) {
        Mercury.getInstance().fetchData(new UserGetH5Token(url),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY,
                new DataCallback<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean result) {
                        if (result != null) {
                            // For a network result.url R and token T, the network web screen gets
                            // R?signInToken=T.
                            if (!TextUtils.isEmpty(result.url) && URLUtil.isNetworkUrl(result.url)) {
                                Intent intent = new Intent("com.alibaba.cloud.console.network.h5.webview");
                                intent.putExtra("url", result.url+"?signInToken="+result.token);
                                intent.putExtra("title", title);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent("com.alibaba.cloud.console.h5.webview");
                                // An empty result.url falls back to the original url without a
                                // token, while a non-empty, non-network one still gets the token
                                // appended.
                                intent.putExtra("url", TextUtils.isEmpty(result.url) ? url : result.url+"?signInToken="+result.token);
                                intent.putExtra("title", title);
                                mContext.startActivity(intent);
                            }
                        } else {
                            // A null result opens the original url in the h5 web screen without
                            // any token.
                            Intent intent = new Intent("com.alibaba.cloud.console.h5.webview");
                            intent.putExtra("url", url);
                            intent.putExtra("title", title);
                            mContext.startActivity(intent);
                        }
                    }
                });
    }
}
