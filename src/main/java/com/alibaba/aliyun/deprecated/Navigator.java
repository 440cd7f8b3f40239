/*
 * Bridges calls made by a hybrid web page, exposed under the bridge name "navigationController",
 * into native navigation on the host Activity. Page opens go through an ARouter route, native
 * screens are launched only when their key is in nativeViewClasses, and search opens an implicit
 * intent. Menu, title, close and back requests are passed to the MenuListener installed with
 * setMenuListener, and they do nothing until one is set. The scroll value is only stored here for
 * the host to read back.
 */
package com.alibaba.aliyun.deprecated;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.aliyun.biz.products.base.search.CommonSearchActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class Navigator {
    public static final String NAVIGATOR_BRIDGE = "navigationController";
    private static final String logTag = Navigator.class.getSimpleName();
    private MenuListener menuListener;
    private Activity activity;
    private String scroll;

    /**
     * Maps the short key a page sends to an Activity class name; openNativeView launches only keys
     * listed here, and "domain-search" is the one entry.
     */
    private Map<String, String> nativeViewClasses = new HashMap<String, String>() {{
        put("domain-search", CommonSearchActivity.class.getName()); // 域名查询Activity
    }};

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /*
     * H5框架接口，用于打开H5界面
     */
    public void openURL(String url, String title, String args, String target) {
        AppLogger.info("Navigator", "openUrl:" + url+"title"+title);
        // The title goes out twice, under both "name" and "title", and the Activity passed to
        // navigation() is the screen the route starts from.
        ARouter.getInstance().build("/h5/windvane")
                .withString("url", url)
                .withString("name", title)
                .withString("title", title)
                .withString("args", args)
                .navigation(activity);
    }

    /**
     * isLogin is only written to the log, so navigation is the same as with the four-argument
     * form.
     */
    public void openURL(String url, String title, String args, String target, String isLogin) {
        AppLogger.info("Navigator", "openUrl:" + url+"title"+title+"args"+args+"isLogin:"+isLogin);
        openURL(url, title, args, target);
    }

    /**
     * H5框架接口，用于打开Native界面
     */
    public void openNativeView(String className, String param) {
        String fullClassName = nativeViewClasses.get(className);
        // An unregistered key is logged and ignored, so no Activity starts.
        if (fullClassName == null) {
            AppLogger.debug(logTag, "Forward intent handler ex, because no view registered for " + className);
            return;
        }
        // Splits query-style text into extras, and only pieces with exactly one "=" survive. For
        // example, "a=1&b&c=2=3&d=" keeps only a=1, because "b" and "d=" split into one part and
        // "c=2=3" into three.
        String[] paramArr = param.split("&");
        Map<String, String> paramMap = new HashMap<String, String>();
        for (String content : paramArr) {
            String[] arr = content.split("=");
            if (arr.length == 2) {
                paramMap.put(arr[0], arr[1]);
            }
        }

        try {
            // The class is resolved by name at run time, so a stale name in the map ends in the
            // catch below instead of a crash.
            Intent i = new Intent(activity, Class.forName(fullClassName));
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                i.putExtra(entry.getKey(), entry.getValue());
            }

            activity.startActivity(i);
        } catch (ClassNotFoundException e) {
            AppLogger.debug(logTag, "Forward intent handler ex, because " + e.getMessage());
        }

    }

    public void openSearchDialog(String domainName, String title, String args, String target) {
        // The screen is chosen by action string, not by class, and the domain name travels under
        // the "url" extra.
        Intent intent = new Intent("com.alibaba.cloud.console.search");
        intent.putExtra("url", domainName);
        intent.putExtra("title", title);
        intent.putExtra("args", args);
        activity.startActivity(intent);
    }

    /*
    *H5框架接口，用于为界面右部设置操作
    */
    public void setRightBarButtonItem(String url, String param, String title, String nativeImage) {
        // With no listener set, this and the following menu calls are silently dropped.
        if (menuListener != null) {
            menuListener.setupRightBarMenu(url, param, title, nativeImage);
        }
    }

    public void setupTitlebarMenu(String imageUrl, String param) {
        if (menuListener != null) {
            menuListener.setupTitleBarMenu(imageUrl, param);
        }
    }

    public void showActionSheet(String url, String title, String str) {
        if (menuListener != null) {
            menuListener.showActionSheet(url, title, str);
        }
    }

    public void setTitle(String title) {
        Log.d(logTag, title);
        if (menuListener != null) {
            menuListener.setTitle(title);
        }
    }

    public void close() {
        if (menuListener != null) {
            menuListener.close();
        }
    }

    public void back() {
        if (menuListener != null) {
            menuListener.back();
        }
    }

    /**
     * Only records the value; nothing here turns scrolling on, and the host reads it through
     * getScroll.
     */
    public void enableInfiniteScrolling(String scroll) {
        Log.d(logTag, "scroll is:" + scroll);
        setScroll(scroll);
    }

    public String getScroll() {
        return scroll;
    }

    public void setScroll(String scroll) {
        this.scroll = scroll;
    }

    /**
     * Implemented by the hosting screen to carry out the page's title-bar, menu and navigation
     * requests.
     */
    public interface MenuListener {
        void setupTitleBarMenu(String url, String param);

        void setupRightBarMenu(String url, String param, String title, String nativeImage);

        void showActionSheet(String url, String title, String param);

        void setTitle(String title);

        void close();

        void back();
    }

}
