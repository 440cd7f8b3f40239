// Stand-in for the APM memory monitor's report helper: a list as a JSON array.
package com.alipay.android.phone.mobilesdk.apm.memory.base;

import org.json.JSONArray;

import java.util.List;

public final class ReportUtil {
    private ReportUtil() {
    }

    public static String list2JsonString(List<String> list) {
        return new JSONArray(list).toString();
    }
}
