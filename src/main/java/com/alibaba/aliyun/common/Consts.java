/*
 * Holds app-wide constants: preference and cache key names, product page addresses, color palettes
 * and cache condition flags built with Conditions.make. The static helpers read strings from
 * CacheUtils.app, keyed by the lowercased source or by "prefix:action". Several of them split a
 * stored value of the form "text&color" at the "&" and return either an HTML font tag, a color int
 * or a two-element array. PRODUCTS and digBaoMap are static, mutable and shared by every caller.
 */
package com.alibaba.aliyun.common;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.HashMap;
import java.util.Map;

public class Consts {

    public static final String CONSOLE_SAS_ADD = "console_sas_add";
    public static final String CONSOLE_SAS_CLICK = "console_sas_click";
    public static final String CONSOLE_ANKNIGHT_EXCEPTION = "console.ankight.exception";
    public static final String CONSOLE_ECS_TRANSITION = "console.ecs.transition";
    public static final String OSS_BUY_URL = "package:buyurl";
    public static final String DEFAULT_OSS_BUY_URL = "https://common-buy.aliyun.com/?commodityCode=ossbag";
    public static final String VH_INFO_URL = "https://m.aliyun.com/product/hosting";
    public static final String VH_AGREEMENT_URL = "https://m.aliyun.com/product/hosting/agreement";
    public static final String DNS_BUY_URL = "https://www.aliyun.com/product/mobile-sale?commodityCode=alidns_pre";
    public static final String ECS_INFO_URL = "https://m.aliyun.com/product/ecs?channel=aliyunApp";
    public static final String OCS_INFO_URL = "https://m.aliyun.com/product/ocs?channel=aliyunApp";
    public static final String OSS_INFO_URL = "https://m.aliyun.com/product/oss?channel=aliyunApp";
    public static final String RDS_INFO_URL = "https://m.aliyun.com/product/rds?channel=aliyunApp";
    public static final String SLB_INFO_URL = "https://m.aliyun.com/product/slb?channel=aliyunApp";
    public static final String DOMAIN_PROTOCOL_URL = "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud201703141056_13782.html";
    public static final String ECS_PLUGIN_HELP_URL = "https://hd.m.aliyun.com/act/plugin-install.html?spm=a1z3i.a4.0.0.nZhcYE";
    public static final String DISK_ = "disk_";
    public static final String TAB_FLAG = "tab_";
    public static final String CHILD_TAB_FLAG = "childTab_";
    public static final String PALTFORM = "platform_";
    /**
     * Starts empty; final fixes only the reference, so entries can still be added or removed, and
     * a HashMap gives no thread safety.
     */
    public static final Map<Integer, ProductEntity> PRODUCTS = new HashMap<>();
    /**
     * The dig-treasure activity's data, the "result" of its request; the main screen replaces it on each fetch.
     */
    public static Map digBaoMap;
    /**
     * Parsed into ints once, when the class loads; Color.parseColor throws
     * IllegalArgumentException on a malformed string, which would make class initialization fail.
     */
    public static final int COLORSARRAY[] = {
            Color.parseColor("#4d8cd6"),
            Color.parseColor("#63d057"),
            Color.parseColor("#9463de"),
            Color.parseColor("#f8b551"),
            Color.parseColor("#d469eb"),
            Color.parseColor("#f897d2"),
            Color.parseColor("#8cdf83"),
            Color.parseColor("#97c0f1"),
            Color.parseColor("#f8b551"),
            Color.parseColor("#d469eb")
    };
    /**
     * Twenty colors kept as unparsed hex strings, unlike the int array above.
     */
    public static final String[] CHART_COLORS = {
            "#389CFF", "#03947C", "#8585FF",
            "#008CAB", "#A7B4C2", "#FF962E",
            "#D1B0DD", "#00A6C7", "#2FD4B8",
            "#7B8D9E", "#FFB366", "#6666FF",
            "#FCACD4", "#9351F0", "#6EB6FF",
            "#B4C404", "#006FDE", "#38CDEB",
            "#EB7500", "#F5A2F5"
    };
    public static final String REGION_ID_KEY = "regionId";
    public static final String ORDERID = "orderId_";
    public static final String SNAPSHOT_ID = "snapshotId_";
    public static final String POLICY_ID = "policyId_";
    public static final String POLICY = "policy_";
    public static final String ALERT_TIME = "alert_time_";
    public static final String ALERT_TIMES = "alert_times_";
    public static final String INSTANCE_NAME_KEY = "instanceName_";
    public static final String DISK_ID_KEY = "diskId_";
    public static final String ECS_EIP_ID_KEY = "eipId_";
    public static final String INSTANCE_ID_KEY = "instanceId_";
    public static final String INSTANCE_TYPE_KEY = "instanceType_";
    public static final String PLUGIN_ID_KEY = "pluginId_";
    public static final String RESULT = "result_";
    public static final String DISK_TYPE = "diskType_";
    public static final String SNAPSHOT = "snapshot_";
    public static final String SECURITY_GROUP = "securityGroup_";
    public static final String RDS_INSTANCE_ATTRIBUTE = "rds_instance_attribute_";

    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAILED = "failed";

    public static final String USER_ALARM_COUNT = "alarm.countOld";
    public static final String USER_ALARM_LIST = "alarm.list";

    public static final String OBP_PAY_URL = "https://netcn.console.aliyun.com/core/order/h5pay?order_id=";

    public static final String MTL_APP_GROUP = "cloudconsole_android";

    public static final String ECS_REGION_CURRENT = "ecsRegionCurrent";
    public static final String ECS_REGION_LIST = "ecsRegionList";
    public static final String ECS_REGION_SELECTED_LAST_TIME = "ecsRegionSelectedLastTime";
    public static final String ECS_REGION_INSTANCE_COUNT = "ecsRegionInstancesCount";

    /**
     * 最大滚动条数
     */
    public static final int MAX_SCROLL_COUNT = 200;

    /**
     * 后端获取配置
     */
    public static final String KEY_MYRODUCTS_PLUGIN = "key.myproducts.plugin";
    /**
     * 上次弹出广告的时间
     */
    public static final String TIME_OF_LAST_SHOW_ADS = "time_of_last_show_ads";

    /**
     * 上次弹出OS版本升级的时间
     */
    public static final String TIME_OF_LAST_SHOW_OS_VERTION = "time_of_last_show_os_version";

    /**
     * 单击返回【2次之内退出APP】 1500ms
     */
    public static final long DOUBLE_CLICK_BACK_TIMER = 1500L;
    public static final String SHOW_PRIVATE_STATEMENT = "show_private_statement";

    /**
     * app上次的版本号
     */
    public static final String LAST_VERSION_CODE = "last_version_code";
    /**
     * 应用是否启用WTF崩溃收集
     */
    public static final String APP_PURE_MODE = "app_pure_mode";
    /**
     * 是否启动系统webview
     */
    public static final String APP_SYSTEM_WEBVIEW_MODE = "app_system_webview_mode";
    /**
     * 由后台到前台，自动刷新的timer判定 10000ms
     */
    public static final long BACK_TO_FRONT_REFRESH_TIMER = 10 * 1000L;
    public static final String ECS_DISK_TOAST_CLICKED = "ecs.disk.toast.clicked";
    /**
     * 紧急续费weex页面地址
     */
    public static final String EMERGENCYRENEWWEEXURL = "https://app.aliyun.com/app/aliyunapp-console/renewal/pages/list?wh_weex=true";
    /**
     * weex open code
     */
    public static final String WEEX_OPEN_DOWNGRADE2_H5 = "weex:openDowngrade2h5";
    /**
     * 最新系统提示时间
     */
    public static final String LATEST_SYSTEM_NOTICE_HINT_TIME = "latest_system_notice_hint_time";
    public static final String FEEDBACK_PRODUCT_MAP = "app_feedback_product_map";
    public static final String INSTANCE_ALARM_RULE_LIST = "instance.alarm.rule.list";
    public static final String ACCS_BINDSUCCESS = "bindSuccess";
    public static final String COMMON_LOG_TAG = "aliyun.app";
    public static final String PIN_YIN_MULTI_CONFIG = "app_pinyin_multi_config";
    //使用缓存【默认缓存】，需要缓存【无】，需要持久化【无】
    public static final int USECACHE_NEEDCACHE_NEEDSERCURY = Conditions.make(true, true, true);
    //不使用缓存【无缓存】，不需要缓存【无】，不需要持久化【无】
    public static final int UNUSECACHE_DONTCACHE_NOSERCURY = Conditions.make(false, false, false);
    //使用缓存【默认缓存】，需要缓存【无】，不需要持久化【无】
    public static final int USECACHE_NEEDCACHE_NOSERCURY = Conditions.make(true, true, false);
    /**
     * 费用中心路由配置
     */
    public static final String FEE_CENTER_TARGET_CONFIG = "biz_fee_center_target_config";
    /**
     * 域名交易配置
     */
    public static final String DOMAIN_TRADE_CONFIG = "biz_dtrade_config";
    /**
     * Concatenation gives "biz_dtrade_config::condition"; the custom key adds "::custom::" to
     * that, leaving room for a suffix after it.
     */
    public static final String DOMAIN_TRADE_CONFIG_KEY = DOMAIN_TRADE_CONFIG + "::condition";
    public static final String DOMAIN_TRADE_CONFIG_CUSTOM = DOMAIN_TRADE_CONFIG_KEY + "::custom::";
    /**
     * 私网消息最晚出现时间
     */
    public static final String LASTEST_P1_MESSAGE_EXIST_TIME = "lastest_p1_message_exist_time";
    /**
     * 非私网消息最晚出现时间
     */
    public static final String LASTEST_NON_P0_MESSAGE_EXIST_TIME = "lastest_non_p0_message_exist_time";
    /**
     * 最近用户点击消息头像红点时间
     */
    public static final String LASTEST_USER_CLICK_RED_POINT_TIME = "lastest_user_click_red_point_time";
    /**
     * 环境切换
     */
    public static final String ENV_CODE_STR = "env_code";

    /**
     * Looks up the lowercased src, falling back to the lowercased src itself. A value of the form
     * "text&#rrggbb" becomes an opening font tag with no closing tag. For example
     * "Running&#00ff00" gives <font color="#00ff00">Running. In every other case the original src
     * is returned unchanged.
     */
    public static String getColorValue(@NonNull String src) {
        // TextUtils.isEmpty also accepts null, so a null or empty src skips the lookup and comes
        // back as it was.
        if (!TextUtils.isEmpty(src)) {
            String entString = CacheUtils.app.getString(src.toLowerCase(), src.toLowerCase());
            // "Running&#00ff00".split("&") gives two parts; text without "&", or with two or more,
            // gives any length but 2 and leaves src untouched. A trailing "&" also counts as one
            // part, because split drops trailing empty strings.
            String[] entyy = entString.split("&");
            if (entyy.length == 2) {
                // The tag is left open, and any text after it takes the color until a closing tag.
                src = "<font color=\"" + entyy[1] + "\">" + entyy[0];
            }
        }
        return src;
    }

    /**
     * Reads "prefix:action" lowercased with a null default, so unlike getColorValue a missing key
     * leaves action as given; prefix "ECS" with action "Running" reads "ecs:running". A null
     * action returns null. prefix is lowercased before any check and must not be null.
     */
    public static String getColorValueWithPrefix(@NonNull String prefix, @NonNull String action) {
        if (action != null) {
            String entString = CacheUtils.app.getString((prefix.toLowerCase() + ":" + action.toLowerCase()), null);
            // An empty stored value counts as missing and skips the split.
            if (!TextUtils.isEmpty(entString)) {
                String[] entyy = entString.split("&");
                if (entyy.length == 2) {
                    action = "<font color=\"" + entyy[1] + "\">" + entyy[0];
                }
            }
            return action;
        } else {
            return null;
        }
    }
    /**
     * Uses the same "prefix:action" lookup, but returns an opaque ARGB int taken from the color
     * part instead of markup. A missing key, a value that does not split into exactly two parts,
     * or any parse failure gives null.
     */
    @SuppressWarnings("unused")
    public static Integer getColor(@NonNull String prefix, @NonNull String action) {
        if (action != null) {
            try {
                String entString = CacheUtils.app.getString((prefix.toLowerCase() + ":" + action.toLowerCase()), null);
                if (!TextUtils.isEmpty(entString)) {
                    String[] entyy = entString.split("&");
                    if (entyy.length == 2) {
                        // substring(1) drops the leading "#", and the remaining six hex digits are
                        // parsed; eight digits above 7FFFFFFF overflow an int and are caught
                        // below, returning null.
                        int colorInt = Integer.parseInt(entyy[1].substring(1), 16);
                        // Adding 0xFF000000 sets full alpha: "#00ff00" gives 0x00FF00 + 0xFF000000
                        // = 0xFF00FF00, with int wrap-around giving the expected bits.
                        return colorInt + 0xFF000000;

                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
    /**
     * Returns {text, color} for "prefix:action", falling back to the lowercased action, so a
     * missing key gives {action in lowercase, null}. "Running&#00ff00" gives {"Running",
     * "#00ff00"}. The first two parts are kept even when there are more than two. An empty or null
     * action gives {action, null}.
     */
    public static String[] getColorValueArrayWithPrefix(@NonNull String prefix, @NonNull String action) {
        String[] value = new String[2];
        if (!TextUtils.isEmpty(action)) {
            String entString = CacheUtils.app.getString((prefix.toLowerCase() + ":" + action.toLowerCase()), action.toLowerCase());
            String[] entyy = entString.split("&");
            value[0] = entyy[0];
            // A value without "&" yields one part, so the color slot stays null.
            if (entyy.length >= 2) {
                value[1] = entyy[1];
            }
        } else {
            value = new String[2];
            value[0] = action;
        }
        return value;
    }

    /**
     * Reads "img:" plus the lowercased src, and a missing key returns that composed key itself;
     * "Logo" becomes "img:logo", not "Logo".
     */
    public static String getImgValue(@NonNull String src) {
        if (!TextUtils.isEmpty(src)) {
            String entString = CacheUtils.app.getString(("img:" + src.toLowerCase()), ("img:" + src.toLowerCase()));
            return entString;
        } else {
            return src;
        }
    }
    /**
     * On a miss this returns the lowercased src, so "ECS" comes back as "ecs" rather than as
     * given.
     */
    public static String getNormalValue(@NonNull String src) {
        if (!TextUtils.isEmpty(src)) {
            String entString = CacheUtils.app.getString(src.toLowerCase(), (src.toLowerCase()));
            return entString;
        } else {
            return src;
        }
    }
    /**
     * 通过前缀获得的值【支持优先级】
     */
    public static String getValeByPrefix(@NonNull String prefix, @NonNull String action) {
        // Both parts must be non-empty, otherwise action is returned as given. A missing key
        // returns the lowercased composed key, such as "ecs:running".
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(action)) {
            String entString = CacheUtils.app.getString((prefix.toLowerCase() + ":" + action.toLowerCase()), (prefix.toLowerCase() + ":" + action.toLowerCase()));
            return entString;
        } else {
            return action;
        }
    }

}
