/*
 * Defines the home screen's tab positions, default tab labels and the names under which tabs are
 * logged. The four position constants number tabs 0 to 3 and feed the TAB enum, while the two
 * getLogName overloads map either a footer menu or a TAB to its log name, returning an empty
 * string for null.
 */
package com.alibaba.aliyun.biz.home;

import com.alibaba.aliyun.widget.footer.FooterMenu;

public class HomeTab {

    /**
     * Each position is the previous one plus one, so the four constants are 0, 1, 2 and 3;
     * inserting a tab means shifting every later one.
     */
    public static final int DYNAMIC_TAB_1st = 0;
    public static final int DYNAMIC_TAB_2nd = DYNAMIC_TAB_1st + 1;
    public static final int DYNAMIC_TAB_3rd = DYNAMIC_TAB_2nd + 1;
    public static final int DYNAMIC_TAB_4th = DYNAMIC_TAB_3rd + 1;

    public static final String DEFAULT_TAB_CONSOLE = "控制台";

    public static final String DEFAULT_TAB_AI = "服务";

    public static final String DEFAULT_TAB_DISCOVERY = "发现";

    public static final String DEFAULT_TAB_MINE = "我的";

    /**
     * Footer menus other than console, discovery and AI all fall through to "Mine", so a newly
     * added menu logs as Mine until it gets its own branch.
     */
    public static String getLogName(FooterMenu type) {
        if (type == null) {
            return "";
        }
        String name;
        if (type == FooterMenu.DYNAMIC_MENU_TAB_CONSOLE) {
            name = "Console";
        } else if (type == FooterMenu.DYNAMIC_MENU_TAB_DISCOVERY) {
            name = "discovery";
        } else if (type == FooterMenu.DYNAMIC_MENU_TAB_AI) {
            name = "agent";
        } else {
            name = "Mine";
        }
        return name;
    }

    /** The V4 main screen's four tabs: position in its pager and the name it shows and logs. */
    public enum TAB {
        T_MAIN(DYNAMIC_TAB_1st, "首页"),
        T_CONSOLE(DYNAMIC_TAB_2nd, DEFAULT_TAB_CONSOLE),
        T_COMMUNITY(DYNAMIC_TAB_3rd, "社区"),
        T_MINE(DYNAMIC_TAB_4th, DEFAULT_TAB_MINE);

        private final int id;
        private final String tab;

        TAB(int id, String tab) {
            this.id = id;
            this.tab = tab;
        }

        public int getId() {
            return id;
        }

        public String getTab() {
            return tab;
        }
    }

    /** The V4 screen's tab as logged. */
    public static String getLogName(TAB tab) {
        if (tab == null) {
            return "";
        }
        switch (tab) {
            case T_MAIN:
                return "Main";
            case T_CONSOLE:
                return "Console";
            case T_COMMUNITY:
                return "Community";
            default:
                return "Mine";
        }
    }
}
