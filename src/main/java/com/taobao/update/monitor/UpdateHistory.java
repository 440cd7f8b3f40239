/*
 * Keeps one update history record (from version, to version and ext) as JSON in default shared
 * preferences under "update_history". getData reads and parses it, update overwrites it, and reset
 * removes it, all through UpdateRuntime.getContext().
 */
package com.taobao.update.monitor;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.update.framework.UpdateRuntime;

import java.io.Serializable;

public final class UpdateHistory {

    public static class Data implements Serializable {
        public String fromVersion;
        public String toVersion;
        public String ext;
    }

    /**
     * 更新历史记录
     */
    public static Data getData() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UpdateRuntime.getContext());
        String updateHistString = sharedPreferences.getString(UPDATE_HISTORY, "");
        Data data = null;
        // Returns null both when nothing is stored and when parsing throws, so callers must handle
        // null.
        if (TextUtils.isEmpty(updateHistString)) {
            data = null;
        } else {
            try {
                data = JSON.parseObject(updateHistString, Data.class);
            } catch (Throwable e) {
            }
        }
        return data;
    }

    public static void update(Data data) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UpdateRuntime.getContext());
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Replaces any earlier record, so only the latest is kept; apply saves asynchronously.
        edit.putString(UPDATE_HISTORY,JSON.toJSONString(data));
        edit.apply();
    }

    public static void reset() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UpdateRuntime.getContext());
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // After removal, getData returns null.
        edit.remove(UPDATE_HISTORY);
        edit.apply();
    }

    private static final String UPDATE_HISTORY = "update_history";

}
