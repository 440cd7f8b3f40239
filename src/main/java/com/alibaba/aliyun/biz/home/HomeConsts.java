/*
 * Shared string constants for the home screen: bus message names, keys inside message payloads,
 * and tab identifiers and parameter prefixes.
 */
package com.alibaba.aliyun.biz.home;

public class HomeConsts {

    /**
     * Message name that HomeUtils.sendStatusSync posts on the Bus; its payload map uses the three
     * keys below.
     */
    public static final String MESSAGE_CONTENT_UPDATE = "message_content_update";
    public static final String HOME_TAB_CHANGE = "message_home_tab_change";
    /**
     * The id key is always in that payload; the like and collection keys appear only when the
     * sender passes a non-null value.
     */
    public static final String MESSAGE_CONTENT_ID = "id";
    public static final String MESSAGE_CONTENT_LIKE = "isLike";
    public static final String MESSAGE_CONTENT_COLLECTION = "isCollection";
    public static final String PURE_MODE = "pure_mode";
    public static final String MESSAGE_LOAD_AI_ASSISTANT = "message_load_ai_assistant";
    public static final String MSG_MAINACTIVITY_STARTED = "msg_mainactivity_started";
    public static final String REFRESH_HOME = "message_refresh_home";
    public static final String PARAMS_HOME_TAB = "tab_";
    public static final String PARAMS_TAB_INDEX = "tab_index_";
    public static final String PARAMS_TAB_CURRENT = "tab_current_";
    public static final String PARAMS_HOME_TAB_ALIYUN = "aliyun";
    public static final String PARAMS_HOME_TAB_CONSOLE = "console";
    public static final String PARAMS_HOME_TAB_AI = "agent";
    public static final String PARAMS_HOME_TAB_MINE = "mine";
    public static final String PARAMS_HOME_TAB_DEVELOPER = "developer";
    public static final String PARAMS_HOME_TAB_DISCOVERY = "discovery";
}
