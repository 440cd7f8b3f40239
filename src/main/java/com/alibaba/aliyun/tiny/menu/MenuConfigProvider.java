package com.alibaba.aliyun.tiny.menu;

import com.alibaba.aliyun.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which entries of a mini app's "more" menu it shows, per app: a mini app may hide or show an entry by its
 * menu type (3 is "about us").
 */
public final class MenuConfigProvider {

    private static final Map<String, Map<Integer, Boolean>> SHOWN = new ConcurrentHashMap<>();

    /** The address a shared mini app is opened by; the app's id goes after it (as the mini app's share proxy builds it). */
    private static final String SHARE_URL = "https://www.cloud.example/activity/app/miniapp?_ariver_appid=";
    /** The ticket page a mini app's feedback opens (as the mini app's feedback proxy opens it). */
    private static final String FEEDBACK_URL = "https://market.example/app/cloud-support-html/ticket-app/consultation-submit"
            + "?wh_weex=true&productCode=market&productId=97&productName=\u4e91\u5e02\u573a";

    private final String appId;

    public MenuConfigProvider(String appId) {
        this.appId = appId;
    }

    /**
     * The entry of that menu type for this app, null for a type the menu has no entry of (no settings page or other
     * entry exists for a mini app here): 0 share, 2 feedback, 3 about us (no about page address is known, so it only
     * closes the menu). An entry is shown unless the app hid it.
     */
    public MenuItem getMenuConfig(int menuType) {
        switch (menuType) {
            case 0:
                return new MenuItem(0, R.string.tiny_menu_share, R.drawable.tiny_menu_share, SHARE_URL, isShown(0));
            case 2:
                return new MenuItem(2, R.string.tiny_menu_feedback, R.drawable.tiny_menu_feedback, FEEDBACK_URL, isShown(2));
            case 3:
                return new MenuItem(3, R.string.tiny_menu_about, R.drawable.tiny_menu_about, "", isShown(3));
            default:
                return null;
        }
    }

    private boolean isShown(int menuType) {
        Map<Integer, Boolean> shown = appId == null ? null : SHOWN.get(appId);
        Boolean show = shown == null ? null : shown.get(menuType);
        return show == null || show;
    }

    /** One entry of the "more" menu: its type, title, icon, the address it opens and whether it is shown. */
    public static class MenuItem {
        public final int menuId;
        public final int stringId;
        public final int iconId;
        public final String url;
        public final boolean status;

        public MenuItem(int menuId, int stringId, int iconId, String url, boolean status) {
            this.menuId = menuId;
            this.stringId = stringId;
            this.iconId = iconId;
            this.url = url;
            this.status = status;
        }
    }

    public static void setMenuConfig(String appId, int menuType, boolean show) {
        if (appId == null) {
            return;
        }
        SHOWN.computeIfAbsent(appId, id -> new ConcurrentHashMap<>()).put(menuType, show);
    }
}
