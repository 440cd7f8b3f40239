/*
 * Holds shared string constants: event names, cache keys, display-mode keys, settings keys, in-app
 * route URIs and web addresses. All are static final String values, so the compiler copies them
 * into each caller. Changing a value therefore needs those callers rebuilt.
 */
package com.alibaba.aliyun.consts;

public class MainConsts {

    public static final String MESSAGE_INIT_FINISHED = "message_init_finished";

    public static final String DARK_MODE_CHANGED = "dark_mode_changed";


    /**
     * These values act as storage keys for cached lists, so renaming one leaves data saved under
     * the old key unread.
     */
    public static final String CACHE_VAJRA_LIST = "cache_discovery_vajra_list";

    public static final String CACHE_FEED_LIST = "cache_discovery_feed_list";

    public static final String CACHE_BANNER_LIST = "cache_discovery_banner_list";

    /** 排行榜缓存 */
    public static final String CACHE_RANK_LIST = "cache_rank_data_list";
    public static final String CACHE_RANK_FILTER = "cache_rank_filter_list";

    public static final String CACHE_HAS_READ = "cache_has_read_history";

    /** 模式  暗黑 系统默认 */
    public static final String KEY_MODE_DARK = "mode_dark";
    public static final String KEY_MODE_SYSTEM = "mode_system";




    /**
     * The same guide address is also embedded as the url_ value inside
     * URI_APP_MONITOR_GUIDE_H5_HOME, so both must change together.
     */
    public static final String URL_ADD_WIDGET_GUIDE = "https://m.console.aliyun.com/appmonitor/widget?_console_base_disable_=MORE&navigationBar=false";


    public static final String EVENT_REQUEST_PERMISSION = "event_request_permission";



    /**
     * In these routes, target_ picks the in-app destination. With the /h5 target, url_ carries a
     * web address as plain text, and that address's own query follows it.
     */
    public static final String URI_ECS = "aliyun://forward/sign?target_=/h5&url_=https://m.console.aliyun.com/ecs?navigationBar=false";
    public static final String URI_CAN = "aliyun://forward/sign?target_=/all/scan";
    public static final String URI_APP_CONSOLE_HOME_P4 = "aliyun://forward/sign?target_=/app/home&tab_=console&anchor=4";
    public static final String URI_VIRTUAL_MFA = "aliyun://forward/sign?target_=/mfa/home";

    public static final String URI_RENEW = "aliyun://forward/sign?target_=/h5&url_=https://m.console.aliyun.com/renewal/management?navigationBar=false";
    public static final String URI_RECHARGE = "aliyun://forward/sign?target_=/h5&url_=https://m.console.aliyun.com/usercenter/recharge?navigationBar=false";
    public static final String URI_APP_MONITOR_GUIDE_H5_HOME = "aliyun://forward/sign?target_=/h5&url_=https://m.console.aliyun.com/appmonitor/widget?_console_base_disable_=MORE&navigationBar=false";






    public static final String VIPER_WIDGET_GUIDE_CODE = "aly_widget_guide_code";
    /**
     * 是否开启桌面组件
     */
    public static final String ALY_WIDGET_IS_ON = "aly_widget_is_on";
    /**
     * 桌面组件刷新时间间隔
     */
    public static final String VIPER_WIDGET_REFRESH_INTERVAL = "app_widget_refresh_interval";

    /**
     * The pre and online boot-screen addresses differ only in their path segment.
     */
    public static final String BOOTSCREEN_PRE_URL = "https://apip.alibabausercontent.com/pre/bootScreen.json";
    public static final String BOOTSCREEN_ONLINE_URL = "https://apip.alibabausercontent.com/online/bootScreen.json";





}
