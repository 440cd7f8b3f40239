/*
 * Keeps health-monitoring values in one private SharedPreferences file, which every method opens
 * by the same name. Getters return a fixed default when a key is absent: -1 for the generic and
 * tag-keyed longs, 0 or 0.0f for the CPU and traffic counters, "" for strings and false for warned
 * flags. So a caller cannot tell a missing key from a stored default. Every writer opens an
 * editor, stages its changes and calls apply(), which updates the in-memory map at once and writes
 * to disk in the background. Clear methods stage several removals in one editor so a group of keys
 * goes in one apply(). A network-stats object is stored as a string that MyNetworkStats builds and
 * parses.
 */
package com.alibaba.cdk.health.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.cdk.health.statistic.traffic.MyNetworkStats;

/**
 * To storage some simple value by preference.
 */
public final class SharePrefUtil {
    /**
     * Key names a caller can pass to getLongValue or putLongValue; the named accessors below use
     * their own literal keys instead.
     */
    public final static String PREF_KEY_CPU_TIME = "cpu_time";
    public final static String PREF_KEY_TOTAL_CPU_TIME = "cpu_total_time";

    /**
     * Equals the -1 default that getLongValue and the four tag-traffic getters return for an
     * absent key, so callers can compare against it.
     */
    public final static long NO_VALUE = -1;


    /**
     * Returns null when the key is absent or holds an empty string. Otherwise it returns whatever
     * MyNetworkStats.unmarshallString builds from the text under the key that putNetworkStatsValue
     * writes.
     */
    public static MyNetworkStats getNetworkStatsValue (Context context) {
        MyNetworkStats networkStats;
        // Within a process Android caches one SharedPreferences instance per name, so opening it
        // on every call is cheap. Every method here also sees writes staged by the others.
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        String networkStatStr = pref.getString("traffic_network_stat", "");
        // An absent key yields the "" default, which isEmpty treats as no stored stats, so parsing
        // is skipped.
        if (TextUtils.isEmpty(networkStatStr)) {
            networkStats = null;
        } else {
            networkStats = MyNetworkStats.unmarshallString(networkStatStr);
        }
        return networkStats;
    }

    /**
     * networkStats must not be null, because its marshall string is built before anything is
     * staged. getNetworkStatsValue later parses that same string back.
     */
    public static void putNetworkStatsValue (Context context, MyNetworkStats networkStats) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putString("traffic_network_stat", networkStats.buildMarshallString());
        localEditor.apply();
    }

    /**
     * After this, getNetworkStatsValue returns null until stats are stored again.
     */
    public static void removeNetworkStatsValue(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.remove("traffic_network_stat");
        localEditor.apply();
    }


    /**
     * An absent key gives -1 (NO_VALUE), autoboxed from the primitive, so the result is never
     * null. A key holding a non-long value makes SharedPreferences throw ClassCastException.
     */
    public static Long getLongValue(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        return pref.getLong(key, -1);
    }
    /**
     * An absent key gives "", so a stored empty string and a missing key read the same.
     */
    public static String getStringValue(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        return pref.getString(key, "");
    }
    /**
     * apply() returns before the disk write finishes, but a getLongValue call right after in the
     * same process already sees the new value.
     */
    public static void putLongValue(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putLong(key, value);
        localEditor.apply();
    }
    /**
     * Writing a string under a key that a long, float or boolean getter later reads makes that
     * getter throw ClassCastException, so each key must keep one type.
     */
    public static void putStringValue(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putString(key, value);
        localEditor.apply();
    }

    /**
     *  @return the date of cpu day power has collected
     * */
    public static String getCpuDayDate(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // An absent key gives "". Both CPU dates are removed by clearPowerRecord.
        return pref.getString("cpu_day_date", "");
    }
    /**
     *  @return the date of cpu hour power has collected
     * */
    public static String getCpuHourDate(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        return pref.getString("cpu_hour_date", "");
    }
    /**
     *  @return the time of cpu hour  process running
     * */
    public static long getCpuHourTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // Defaults to 0, not -1 as in getLongValue, so a never-written hour time reads as zero.
        return pref.getLong("cpu_hour_time", 0);
    }

/**
 *  @return the time of cpu day  process running
 * */
    public static long getCpuDayTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // Defaults to 0 and is removed together with the other CPU keys by clearPowerRecord.
        return pref.getLong("cpu_day_time", 0);
    }

/**
 *  @return if the cpu day power has warned
 * */
    public static boolean getDayCpuWarned(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // Stays false until putDayCpuWarned stores true, and reads false again once
        // clearPowerRecord removes the key.
        return pref.getBoolean("day_cpu_warned", false);
    }
/**
 *  @return if the cpu hour power has warned
 * */
    public static boolean getHourCpuWarned(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // Same life cycle as the day flag: it is set by putHourCpuWarned and removed by
        // clearPowerRecord.
        return pref.getBoolean("hour_cpu_warned", false);
    }

/**
 *  @return the date of traffic has collected
 * */
    public static String getTrafficDate(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // Removed together with the other daily traffic keys by clearTrafficRecord.
        return pref.getString("traffic_date", "");
    }

/**
 *  @return the traffic has collected
 * */
    public static float getTraffic(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // Stored as a float, unlike the long traffic_reg_* counters, so reading this key through
        // getLongValue would throw ClassCastException.
        return pref.getFloat("traffic", 0.0f);
    }

/**
 *  @return the background traffic has collected
 * */
    public static float getBGTraffic(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // Also a float with a 0.0f default, and removed by clearTrafficRecord.
        return pref.getFloat("bg_traffic", 0.0f);
    }

/**
 *  @return if the BG traffic has warned
 * */
    public static boolean getBGTrafficWarned(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // Both traffic warned flags default to false and are removed by clearTrafficRecord.
        return pref.getBoolean("bg_traffic_warned", false);
    }
/**
 *  @return if the traffic has warned
 * */
    public static boolean getTrafficWarned(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        return pref.getBoolean("traffic_warned", false);
    }
/**
 *  @return the date of traffic reg time has collected
 * */
    public static String getTrafficRegDate(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // clearTrafficRecord does not touch the traffic_reg_* keys, so this date and the four
        // counters below survive that call.
        return pref.getString("traffic_reg_date", "");
    }
/**
 *  @return yesterday's receive traffic info
 * */
    public static long getTrafficRecYesterday(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // The four received and total counters all default to 0 and are written only by their
        // matching put methods.
        return pref.getLong("traffic_reg_yesterday_rec", 0);
    }
/**
 *  @return today's receive traffic info
 * */
    public static long getTrafficRecToday(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        return pref.getLong("traffic_reg_today_rec", 0);
    }
/**
 *  @return yesterday's total traffic info
 * */
    public static long getTrafficTolYesterday(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        return pref.getLong("traffic_reg_yesterday_tol", 0);
    }
/**
 *  @return today's total traffic info
 * */
    public static long getTrafficTolToday(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        return pref.getLong("traffic_reg_today_tol", 0);
    }


    /**
     *  @return The foreground wifi traffic of tag time
     * */
    public static long getFGWFTagTraffic(Context context, String tag) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // The key is the prefix plus the tag, so tag "8" reads "foreground_wifi_8". An absent key
        // gives -1, not 0 as for the daily counters, so zero traffic and no record stay distinct.
        return pref.getLong("foreground_wifi_" + tag, -1);
    }


    /**
     *  @return The foreground cell traffic of tag time
     * */
    public static long getFGOtherTagTraffic(Context context, String tag) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // Same tag scheme, with the "foreground_other_" prefix.
        return pref.getLong("foreground_other_" + tag, -1);
    }

    /**
     *  @return The background wifi traffic of tag time
     * */
    public static long getBGWFTagTraffic(Context context, String tag) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // Same tag scheme, with the "background_wifi_" prefix.
        return pref.getLong("background_wifi_" + tag, -1);
    }


    /**
     * @return The background cell traffic of tag time
     * */
    public static long getBGOtherTagTraffic(Context context, String tag) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        // Same tag scheme, with the "background_other_" prefix. All four prefixes are removed
        // together by clearTagTrafficRecord.
        return pref.getLong("background_other_" + tag, -1);
    }

    /**
     * The annotation only tells lint that apply(), added in API level 9, is meant here. It adds no
     * check at run time.
     */
    @TargetApi(9)
    public static void putCpuHourTime(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        // Overwrites the stored value; a getCpuHourTime call right after sees it even before the
        // disk write finishes.
        localEditor.putLong("cpu_hour_time", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putCpuDayDate(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        // The value is stored as given and nothing checks its format, so getCpuDayDate returns
        // exactly what was last put.
        localEditor.putString("cpu_day_date", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putCpuHourDate(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putString("cpu_hour_date", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putDayCpuWarned(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        // Storing false keeps the key present with value false, while clearPowerRecord removes it;
        // both read back as false.
        localEditor.putBoolean("day_cpu_warned", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putHourCpuWarned(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putBoolean("hour_cpu_warned", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putTrafficDate(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        // Stored as given; clearTrafficRecord removes it along with the traffic totals and flags.
        localEditor.putString("traffic_date", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putTraffic(Context context, float value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        // Stored as a float, so very large totals lose precision beyond about seven significant
        // digits.
        localEditor.putFloat("traffic", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putBGTraffic(Context context, float value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putFloat("bg_traffic", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putBGTrafficWarned(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putBoolean("bg_traffic_warned", value);
        localEditor.apply();
    }

    @TargetApi(9)
    public static void putTrafficWarned(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putBoolean("traffic_warned", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putTrafficRegDate(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putString("traffic_reg_date", value);
        localEditor.apply();
    }


    /**
     * Each counter is written with its own editor and apply(), so updating several in a row is not
     * one atomic change. A reader in the process sees each value as it is staged.
     */
    @TargetApi(9)
    public static void putTrafficRecYesterday(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putLong("traffic_reg_yesterday_rec", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putTrafficRecToday(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putLong("traffic_reg_today_rec", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putTrafficTolYesterday(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putLong("traffic_reg_yesterday_tol", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putTrafficTolToday(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putLong("traffic_reg_today_tol", value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putFGWFTagTraffic(Context context, String tag, long value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        // The tag is concatenated as is; by Java string rules a null tag gives the key
        // "foreground_wifi_null".
        localEditor.putLong("foreground_wifi_" + tag, value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putFGOtherTagTraffic(Context context, String tag, long value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putLong("foreground_other_" + tag, value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putBGWFTagTraffic(Context context, String tag, long value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        // Uses the same key form that getBGWFTagTraffic reads, so both must be given the same tag
        // string.
        localEditor.putLong("background_wifi_" + tag, value);
        localEditor.apply();
    }
    @TargetApi(9)
    public static void putBGOtherTagTraffic(Context context, String tag, long value) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putLong("background_other_" + tag, value);
        localEditor.apply();

    }
    /**
     * Stages removal of all six CPU keys in one editor so one apply() drops them together.
     * Afterwards the getters return their defaults: 0 for the times, "" for the dates and false
     * for the flags.
     */
    @TargetApi(9)
    public static void clearPowerRecord(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.remove("day_cpu_warned");
        localEditor.remove("hour_cpu_warned");
        localEditor.remove("cpu_day_date");
        localEditor.remove("cpu_hour_date");
        localEditor.remove("cpu_hour_time");
        localEditor.remove("cpu_day_time");

        localEditor.apply();
    }
    /**
     * Removes the five daily traffic keys in one batch. The traffic_reg_* keys, the network-stats
     * key and the tag-keyed entries are left as they are.
     */
    @TargetApi(9)
    public static void clearTrafficRecord(Context context) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.remove("traffic_date");
        localEditor.remove("bg_traffic");
        localEditor.remove("traffic");
        localEditor.remove("traffic_warned");
        localEditor.remove("bg_traffic_warned");

        localEditor.apply();
    }
    /**
     * Works for a key of any stored type, and removing a key that is absent changes nothing.
     */
    @TargetApi(9)
    public static void removeValue(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.remove(key);
        localEditor.apply();
    }

    /**
     * Stages the four prefixed keys for every tag in one editor, so one apply() covers the whole
     * array. An empty array stages nothing, and a null array throws NullPointerException at
     * tags.length.
     */
    public static void clearTagTrafficRecord(Context context, String[] tags) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
        for (int i = 0; i < tags.length; i++) {
            localEditor.remove("foreground_wifi_" + tags[i]);
            localEditor.remove("foreground_other_" + tags[i]);
            localEditor.remove("background_wifi_" + tags[i]);
            localEditor.remove("background_other_" + tags[i]);
        }
        localEditor.apply();
    }
    /**
     * Single-tag form of the array overload: it removes the same four keys for one tag in one
     * apply().
     */
    public static void clearTagTrafficRecord(Context context, String tag) {
        SharedPreferences pref = context.getSharedPreferences("doraemon_heath",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor localEditor = pref.edit();
            localEditor.remove("foreground_wifi_" + tag);
            localEditor.remove("foreground_other_" + tag);
            localEditor.remove("background_wifi_" + tag);
            localEditor.remove("background_other_" + tag);
        localEditor.apply();
    }
}
