/*
 * Gathers app-wide constants: placeholder keys, host and purchase URLs, a database file name,
 * cache condition flags and push message keys. It also keeps one mutable channel id, ttid.
 * initChannal sets ttid, and getSimpleTTID and getPackageTTID read it, so calls made before
 * initChannal see DEFAULT_TTID.
 */
package com.alibaba.aliyun.base.env;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.utils.app.AppTools;

public class Config {

    public static String AppId = "YOUR_APP_ID";

    public  static final String MIPUSH_APPID = "YOUR_MIPUSH_APPID";
    public static final String MIPUSH_APPKEY = "YOUR_MIPUSH_APPKEY";
    public static final String OPPO_APPKEY = "YOUR_OPPO_APPKEY";
    public static final String OPPO_APPSECRET = "YOUR_OPPO_APPSECRET";

    public static final String ALIYUN_HOST = "aliyun.com";
    public static final String MTOP_APPKEY = "YOUR_MTOP_APPKEY";
    public static final String MTOP_DAILY_APPKEY = "YOUR_MTOP_DAILY_APPKEY";
    public static final String MTL_APP_GROUP = "cloudconsole_android";
    public static final String H5_PLUGINS_ROOT = "file:///android_asset/Resources/Plugins/";
    // 判定是否需要登陆的参数位置!
    public static final int INDEX_OF_LOGIN_MARK = 1;

    public static final String DEFAULT_TTID = "701287";
    /**
     * Static and mutable, so a change through initChannal is seen by every later reader in the
     * process.
     */
    public static String ttid = DEFAULT_TTID;

    /**
     * Evaluates to -2147483647.
     */
    public static final int LOGIN_ONLY = 1 + Integer.MIN_VALUE;

    //购买主域名地址！
    public static final String DOMAIN_BUY_INDEX_URL = "https://m.aliyun.com/markets/aliyun/act/app/domain/reg/2";
    //购买安全入口安全多级加速的URL地址
    public static final String ANKNIGHT_BUY_INDEX_URL = "https://common-buy.aliyun.com/mobile?commodityCode=vipaegis&from_mobile=true&mobile_order_source=fromAppH5";
    public static final String ANKNIGHT_UPGRADE_URL = "https://common-buy.aliyun.com/mobileNew/?commodityCode=vipaegis";


    public static final String DB_FILE_NAME = "aliyun_app_tmp.db";
    /**
     * Each of these is computed once at class load by passing three booleans to Conditions.make,
     * and the constant names spell out each combination.
     */
    public static final int USECACHE_NEEDCACHE_NEEDSERCURY = Conditions.make(true, true, true);
    public static final int UNUSECACHE_DONTCACHE_NOSERCURY = Conditions.make(false, false, false);
    public static final int USECACHE_NEEDCACHE_NOSERCURY = Conditions.make(true, true, false);


    public static final String YUN_QI_OSS_BIZ_TYPE = "yqfiles_oss";
    public static final String KEY_FROM_AROUTER = "KEY_FROM_AROUTER_";

    public static String getPackageTTID(Context context) {
        // Appends a fixed marker and the app version name to the simple ttid. With no channel set
        // this gives 701287@CloudConsole_Android_ followed by the version.
        return getSimpleTTID(context) + "@CloudConsole_Android_" + AppTools.getVersionName(context);
    }

    public static String getSimpleTTID(Context context) {
        // Returns the static ttid, whatever context is passed.
        return ttid;
    }

    public static void initChannal(String channel){
        // A null or empty channel resets ttid to DEFAULT_TTID, so initChannal("") leaves ttid as
        // 701287.
        ttid = TextUtils.isEmpty(channel) ? DEFAULT_TTID : channel;
    }


    /**
     * 推送消息相关的键
     */
    public class Push {
        /**
         * Key names for push message data. The class holds only constants, so it is used by name
         * and never needs an instance.
         */
        public final static String EXTS = "push.exts";
        public final static String TITLE = "push.title";
        public final static String CONTENT = "push.content";
        public final static String ACTIVITY_REDIRECT = "target_";
        public final static String MSG_ID = "id_";
    }
}
