/*
 * Base for in-memory log aggregators, plus the helpers they share for formatting a record and
 * choosing its log category. Subclasses buffer values and emit one line per aggregated entry
 * through toTrace, filed under getCategory.
 */
package com.alibaba.cdk.health.record;

import android.text.TextUtils;

import com.alibaba.cdk.health.utils.CommonUtil;
import com.alibaba.cdk.mem.CCStringBuilder;
import com.alibaba.cdk.mem.CCStringBuilderHolder;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.io.File;
import java.util.Map;

public abstract class LogAdapter {

    public static final String TAG = "LogAdapter";

    public static final String POWER_MONITORPOINT_NAME = "Power";
    public static final String TRAFFIC_MONITORPOINT_NAME = "Traffic";
    public static final String OTHER_MONITORPOINT_NAME = "Other";

    /**
     * Joins module and monitor point into a map key; subclasses split on it again to recover both
     * parts.
     */
    public static final String KEY_SEPARATOR = ";";
    public static final String LOG_ITEM_SEPARATOR = ",";
    /**
     * Entry limits at which subclasses write out and clear a buffer: the whole map for
     * MAP_MAX_SIZE, and one key's arg map for ARG_MAP_MAX_SIZE.
     */
    public static final int MAP_MAX_SIZE = 100;
    public static final int ARG_MAP_MAX_SIZE = 10;


    /**
     * Builds one comma-separated line that ends in a separator and a newline. A null args becomes
     * empty, and dims becomes JSON only when it is non-empty. E.g. ("im", true, "wifi", null,
     * null, "3.5", 2) gives "im,true,wifi,,,3.5,2,\n".
     */
    public static String toTrace(String module, boolean foreground, String net_type, String args, Map<String, String> dims, String value, int count) {
        if (null == args) {
            args = "";
        }
        String log = "";
        if (null != dims && dims.size() > 0) {
            log = CommonUtil.map2JSONString(dims);
        }

        CCStringBuilder builder = CCStringBuilderHolder.getCCStringBuilder();
        builder.append(module);
        builder.append(LOG_ITEM_SEPARATOR);
        builder.append(foreground);
        builder.append(LOG_ITEM_SEPARATOR);
        builder.append(net_type);
        builder.append(LOG_ITEM_SEPARATOR);
        builder.append(args);
        builder.append(LOG_ITEM_SEPARATOR);
        builder.append(log);
        builder.append(LOG_ITEM_SEPARATOR);
        builder.append(value);
        builder.append(LOG_ITEM_SEPARATOR);
        builder.append(count);
        builder.append(LOG_ITEM_SEPARATOR);
        builder.append("\n");

        return builder.toString();
    }
    
    /**
     * Prefixes the point with the statistics uid, or with "0" when that uid is empty, e.g.
     * "0/Power" where File.separator is "/".
     */
    public static String getCategory(String monitorPoint) {
        String uid = ((Statistics)Doraemon.getArtifact("STATISTICS")).getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        return uid + File.separator + monitorPoint;
    }

    /**
     *
     * 单条聚合达到一定个数时会输出
     *
     * @return true 表示需要调用 flushData 函数输出
     * */
    public abstract boolean aggregateData(String module, String monitorPoint, double value, boolean foreground, String net_type);


    /**
     *
     * 按 arg 聚合，取值个数达到一定个数时会输出
     *
     * @return true 表示需要调用 flushData 函数输出
     * */
    public abstract boolean aggregateData(String module, String monitorPoint, String arg, double value, boolean foreground, String net_type);


    /**
     *
     * 输出所有已聚合的数据
     */
    public abstract void flushData(boolean is_foreground, String net_type);

}
