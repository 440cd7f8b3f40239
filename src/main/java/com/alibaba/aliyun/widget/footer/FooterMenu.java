/*
 * Lists every bottom-navigation tab with its title, icon, reset-look resources and a numeric id,
 * and lets code look a tab up by that id. Each constant also carries config fields set at run
 * time. Because enum constants are single instances, those values are shared by every caller in
 * the process.
 */
package com.alibaba.aliyun.widget.footer;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.MainV4Activity;
import com.alibaba.aliyun.biz.home.TabItemConfigBean;

public enum FooterMenu {

    // The V4 main screen's four server-configured tabs (home, console, community, mine). They come
    // first: that screen gives the configured tabs to values()[0..3] in order.
    DYNAMIC_MENU_TAB_1st(R.string.home_aliyun_4_tab, R.drawable.tabitem_aliyun, false, R.drawable.tabitem_aliyun, R.color.text_subtlest, 69657, null),
    DYNAMIC_MENU_TAB_2nd(R.string.home_console_4_tab, R.drawable.tabitem_console, false, R.drawable.ic_tab_console_unselected, R.color.text_subtlest, 69658, null),
    DYNAMIC_MENU_TAB_3rd(R.string.home_community_4_tab, R.drawable.tabitem_community, false, R.drawable.ic_tab_community_unselected, R.color.text_subtlest, 69659, null),
    DYNAMIC_MENU_TAB_4th(R.string.home_mine_4_tab, R.drawable.tabitem_mine, false, R.drawable.ic_tab_mine_unselected, R.color.text_subtlest, 69660, null),

    DYNAMIC_MENU_TAB_CONSOLE(R.string.home_console_4_tab,
            R.drawable.tabitem_console,
            false,
            R.drawable.ic_tab_console_unselected,
            R.color.text_subtlest,
            69653,
            null),

    DYNAMIC_MENU_TAB_AI(R.string.home_ai_4_tab,
            R.drawable.tabitem_ai_assistant,
            false,
            R.drawable.ic_tab_ai_unselected,
            R.color.text_subtlest,
            69655,
            null),
    DYNAMIC_MENU_TAB_DISCOVERY(R.string.home_community_4_tab,
            R.drawable.tabitem_community,
            false,
            R.drawable.ic_tab_community_unselected,
            R.color.text_subtlest,
            69654,
            null),
    DYNAMIC_MENU_TAB_MINE(R.string.home_mine_4_tab,
            R.drawable.tabitem_mine,
            false,
            R.drawable.ic_tab_mine_unselected,
            R.color.text_subtlest,
            69656,
            null),

    // The older main screens' four fixed tabs (their footer is OlderFooterMenuFragment).
    ALIYUN(R.string.home_aliyun_4_tab, R.drawable.tabitem_aliyun, false, R.drawable.tabitem_aliyun, R.color.text_subtlest, 69649, null),
    CONSOLE(R.string.home_console_4_tab, R.drawable.tabitem_console, false, R.drawable.ic_tab_console_unselected, R.color.text_subtlest, 69650, null),
    YUNQI(R.string.home_yunqi_4_tab, R.drawable.tabitem_community, false, R.drawable.ic_tab_community_unselected, R.color.text_subtlest, 69651, null),
    MINE(R.string.home_mine_4_tab, R.drawable.tabitem_mine, false, R.drawable.ic_tab_mine_unselected, R.color.text_subtlest, 69652, null);

    /**
     * The fields are public and mutable, so any caller can change a tab's resources or config for
     * the whole process.
     */
    public int titleRes;
    /**
     * Each constant has its own id in the range 69649 to 69660, with no repeats;
     * getMenuCategoryById matches on it.
     */
    public Integer id;
    public int iconRes;
    public TabItemConfigBean tabItem;
    /**
     * Starts false for every constant.
     */
    public boolean isReset;
    public int iconResReset;
    public int colorResReset;

    /**
     * Arguments in order are the title, the icon, isReset, the icon and colour for the reset look,
     * the id, and the starting config, which is null for every constant.
     */
    FooterMenu(int labelRes, int iconRes, boolean isReset, int iconResReset, int colorResReset, Integer uidCode, TabItemConfigBean config) {
        this.titleRes = labelRes;
        this.id = uidCode;
        this.iconRes = iconRes;
        this.tabItem = config;
        this.isReset = isReset;
        this.iconResReset = iconResReset;
        this.colorResReset = colorResReset;
    }

    /**
     * A linear scan over values() that returns the single constant with this id, or null when none
     * matches. For example, 69653 gives DYNAMIC_MENU_TAB_CONSOLE and 1 gives null.
     */
    public static FooterMenu getMenuCategoryById(int id) {
        FooterMenu[] footerMenus = FooterMenu.values();
        for (FooterMenu item : footerMenus) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Unboxes the Integer id; every constant is given a non-null id.
     */
    public int getId() {
        return id;
    }

    public TabItemConfigBean getTabItemConfig() {
        return tabItem;
    }

    /**
     * The two setTabItemConfig overloads differ only by parameter type, so a bare null argument
     * needs a cast to pick one. This one sets tabItem; the other sets tabItemconfig.
     */
    public void setTabItemConfig(TabItemConfigBean tabItem) {
        this.tabItem = tabItem;
    }

    /** The V4 main screen's tab as its server config describes it (null until configured). */
    public MainV4Activity.TabConfig tabItemconfig;

    public MainV4Activity.TabConfig getTabItemconfig() {
        return tabItemconfig;
    }

    public void setTabItemConfig(MainV4Activity.TabConfig tabItemconfig) {
        this.tabItemconfig = tabItemconfig;
    }
}
