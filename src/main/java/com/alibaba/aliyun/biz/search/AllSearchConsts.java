/*
 * Holds the string constants used by global search: argument keys, values for the top-level and
 * second-level tabs, and message names. TAB_ALL and SUB_TAB_ALL have the same value "all", so the
 * value alone does not show which level is meant. The tab-resource message has a value that ends
 * in "product", and that string is what must match.
 */
package com.alibaba.aliyun.biz.search;

public class AllSearchConsts {
    // 全局搜索参数
    public static final String PARAM_SEARCH = "search_";
    /**
     * Each argument key ends in an underscore, and PARAM_SEARCH_KEY begins with PARAM_SEARCH's
     * value.
     */
    public static final String PARAM_TAB_INDEX = "tab_";
    public static final String PARAM_KEYWORD = "keyword_";
    public static final String PARAM_SEARCH_KEY = "search_key_";
    public static final String PARAM_TYPE = "type_";
    public static final String PARAM_SUB_TAB_INDEX = "subTab_";

    // 一级目录搜索类型
    public static final String TAB_RESOURCE = "resource";
    public static final String TAB_ARTICLE = "article";
    public static final String TAB_DOCUMENT = "document";
    public static final String TAB_CLOUD_MARKET = "market";
    public static final String TAB_ALL = "all";

    // 二级目录搜索类型
    public static final String SUB_TAB_ALL = "all";

    // 消息
    public final static String MESSAGE_ALL_SEARCH_CHANGE_TAB_RESOURCE = "message_all_search_change_tab_product";
    public final static String MESSAGE_ALL_SEARCH_CHANGE_TAB_INFO = "message_all_search_change_tab_info";
    public final static String MESSAGE_ALL_SEARCH_CHANGE_TAB_CLOUD_MARKET = "message_all_search_change_tab_cloud_market";
    public final static String MESSAGE_ALL_SEARCH_CHANGE_TAB_DOCUMENT = "message_all_search_change_tab_document";
    public final static String MESSAGE_ALL_SEARCH_HISTORY_CHANGE = "message_all_search_history_change";

}
