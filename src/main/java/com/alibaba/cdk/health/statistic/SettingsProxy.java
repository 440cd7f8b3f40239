/*
 * Supplies health-monitoring thresholds read from a JSON settings string, with a default for each
 * key. Each getter fetches getSetting("health", "settings"), parses it and reads its own key as
 * text. An empty string, a missing or empty key, or a JSONException leaves the default in place.
 * With getSetting as written returning null, every getter yields its default. The class is a
 * lazily created singleton.
 */
package com.alibaba.cdk.health.statistic;

import android.text.TextUtils;

import com.alibaba.cdk.health.HealthSettings;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsProxy implements HealthSettings {

    /**
     * Values accepted for the traffic_pattern setting; NEW is the default.
     */
    public static final int TRAFFIC_STAT_PATTERN_OLD = 1;
    public static final int TRAFFIC_STAT_PATTERN_NEW = 2;

    private static SettingsProxy sInstance;

    /**
     * Synchronized so that concurrent first calls build one instance.
     */
    public static synchronized SettingsProxy getInstance() {
        if (null == sInstance) {
            sInstance = new SettingsProxy();
        }
        return sInstance;
    }

    private SettingsProxy() {}

    @Override
    public final String getSetting(String module, String key) {
        return null;
    }


    /**
     * Returns 0.1 unless power_day_threshold holds a parseable float.
     */
    public final float getPowerDayThreshold() {
        float powerDayThreshold = 0.1f;
        String power_day_threshold = getSetting("health", "settings");
        if (!TextUtils.isEmpty(power_day_threshold)) {
            JSONObject json = null;
            try {
                json = new JSONObject(power_day_threshold);
                // optString yields an empty string for a missing key, so the default survives.
                String s = json.optString("power_day_threshold");
                if (!TextUtils.isEmpty(s)) {
                    powerDayThreshold = Float.parseFloat(s);
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and the default set above is returned.
                e.printStackTrace();
            }
        }
        return powerDayThreshold;
    }

    /**
     * Reads power_hour_threshold with a default of 0.2; the local named after the day setting
     * holds the whole settings string.
     */
    public final float getPowerHourThreshold() {
        float powerHourThreshold = 0.2f;
        String power_day_threshold = getSetting("health", "settings");
        if (!TextUtils.isEmpty(power_day_threshold)) {
            JSONObject json = null;
            try {
                json = new JSONObject(power_day_threshold);
                String s = json.optString("power_hour_threshold");
                if (!TextUtils.isEmpty(s)) {
                    powerHourThreshold = Float.parseFloat(s);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return powerHourThreshold;
    }


    /**
     * Reads total_traffic; the default 10 * 1024 * 1024 is 10485760.
     */
    public final float getTotalTrafficThreshold() {
        float total_traffic = 10 * 1024 * 1024f;
        String power_day_threshold = getSetting("health", "settings");
        if (!TextUtils.isEmpty(power_day_threshold)) {
            JSONObject json = null;
            try {
                json = new JSONObject(power_day_threshold);
                String s = json.optString("total_traffic");
                if (!TextUtils.isEmpty(s)) {
                    total_traffic = Float.parseFloat(s);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return total_traffic;
    }

    /**
     * Reads bg_traffic; the default 5 * 1024 * 1024 is 5242880.
     */
    public final float getBgTrafficThreshold() {
        float bgTrafficThreshold = 5 * 1024 * 1024f;
        String power_day_threshold = getSetting("health", "settings");
        if (!TextUtils.isEmpty(power_day_threshold)) {
            JSONObject json = null;
            try {
                json = new JSONObject(power_day_threshold);
                String s = json.optString("bg_traffic");
                if (!TextUtils.isEmpty(s)) {
                    bgTrafficThreshold = Float.parseFloat(s);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bgTrafficThreshold;
    }

    /**
     * Reads traffic_pattern as an int, with the default TRAFFIC_STAT_PATTERN_NEW (2).
     */
    public final int getTrafficStatPattern() {
        int trafficPattern = TRAFFIC_STAT_PATTERN_NEW;
        String power_day_threshold = getSetting("health", "settings");
        if (!TextUtils.isEmpty(power_day_threshold)) {
            JSONObject json = null;
            try {
                json = new JSONObject(power_day_threshold);
                String s = json.optString("traffic_pattern");
                if (!TextUtils.isEmpty(s)) {
                    trafficPattern = Integer.parseInt(s);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return trafficPattern;
    }
}
