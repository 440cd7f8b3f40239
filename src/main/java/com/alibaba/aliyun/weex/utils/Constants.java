/*
 * Shared string and int constants for the Weex utilities. WEEX_TPL_KEY_1 and WEEX_TPL_KEY_2 are
 * the query parameters that WeexUtils.isWeexUrl checks. H5_PANEL_DEFAULT_RATIO is what
 * parsePanelHeight returns for any panel type other than semi or full.
 */
package com.alibaba.aliyun.weex.utils;

public class Constants {
    public static final String MESSAGE_PAGE_RELOAD = "reload_page";
    public static final String MESSAGE_PAGE_REPLACE = "refresh_page";

    public static final String ACTION_DEBUG_INSTANCE_REFRESH = "DEBUG_INSTANCE_REFRESH";
    public static final String ACTION_INSTANCE_RELOAD = "INSTANCE_RELOAD";

    public static final String WEEX_TPL_KEY_1 = "_wx_tpl";
    public static final String WEEX_TPL_KEY_2 = "wh_weex";

    public static final String BUNDLE_URL = "http://t.cn?_wx_tpl=http://g.tbcdn.cn/weex/weex-tc/0.1.2/build/TC__Home.js";

    public static final int HOT_REFRESH_CONNECT = 0x111;
    public static final int HOT_REFRESH_DISCONNECT = 0x112;
    public static final int HOT_REFRESH_REFRESH = 0x113;
    public static final int HOT_REFRESH_CONNECT_ERROR = 0x114;

    public static final int H5_PANEL_DEFAULT_RATIO = 83;
}
