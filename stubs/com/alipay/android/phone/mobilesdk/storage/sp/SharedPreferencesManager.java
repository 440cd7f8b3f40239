// Stand-in for the storage SDK's preferences registry: one preferences file per group name.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedPreferencesManager {
    private static final Map<String, APSharedPreferences> FILES = new ConcurrentHashMap<>();

    public static APSharedPreferences getInstance(Context context, String group) {
        return FILES.computeIfAbsent(group, g -> new APSharedPreferences(context.getSharedPreferences(g, Context.MODE_PRIVATE)));
    }
}
