/*
 * Static helpers for closing streams quietly, URL encoding and decoding, joining strings with a
 * pipe, a string hash kept non-negative, string comparison, and checking whether the running
 * process is the app's main process. The two process-name fields are a cache used by
 * isMainProcess: each is filled on the first successful lookup and reused by later calls. Several
 * helpers catch exceptions and return an empty string, null, zero or true instead of throwing.
 */
package com.taobao.slide.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 通用工具类
 * Utilities common to the project.
 */
public class CommonUtil {

    /**
     * Log Tag
     */
    public static final String TAG = "CommonUtil";

    /*MainProcess and current process name.*/
    public static String mainProcessName = "";
    /**
     * Filled lazily by isMainProcess. A field stays empty, or becomes null, while its lookup
     * fails, so the next call tries again.
     */
    public static String currentProcessName = "";

    /**
     * 关闭IO流，不抛出异常
     *
     * @param closeable
     */
    public static void close(Closeable closeable) {
        // A null argument is ignored and an IOException from close is swallowed, so this can run
        // in a finally block without another try.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * 对url的参数部分(query)进行编码
     *
     * @param params   query参数的name/value map
     * @param encoding 编码
     */
    public static String encodeQueryParams(Map<String, String> params, String encoding) {
        // A null or empty map yields an empty string rather than a bare separator.
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder encodedQueryBuilder = new StringBuilder(64);
        try {
            if (params != null && !params.isEmpty()) {
                // Each pair becomes key=value and pairs are joined by &, in the map's iteration
                // order. Entries with a null key are skipped and a null value is encoded as empty,
                // e.g. {a: "x y", b: null} gives a=x%20y&b=.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() == null) {
                        continue;
                    }
                    encodedQueryBuilder.append(URLEncoder.encode(entry.getKey(), encoding));
                    encodedQueryBuilder.append("=");


                    String value = entry.getValue();
                    if (value == null) {
                        value = "";
                    }
                    // URLEncoder turns a space into +, so the value's + signs are rewritten as
                    // %20. A literal + in the input was already encoded as %2B and is unaffected.
                    encodedQueryBuilder.append(URLEncoder.encode(value, encoding)
                        .replace("+", "%20"));
                    encodedQueryBuilder.append("&");
                }
                // Drops the trailing & left by the last pair. The length check covers a map whose
                // keys were all null, where nothing was appended.
                if (encodedQueryBuilder.length() > 0) {
                    encodedQueryBuilder.deleteCharAt(encodedQueryBuilder.length() - 1);
                }
            }
        } catch (UnsupportedEncodingException e) {

        }
        // An unsupported encoding name is caught above, so the result then holds only what was
        // appended before the first failing encode.
        return encodedQueryBuilder.toString();
    }

    /**
     * 把map的key.operator.value转换为key.operator.value|key.operator.value|....
     */
    public static String formatOperateSymbols(List<String> operatesMap) {
        StringBuilder result = new StringBuilder();
        // Joins entries with | and adds no leading or trailing separator, e.g. [a>1, b<2] gives
        // a>1|b<2. An empty list gives an empty string.
        for (int i = 0; i < operatesMap.size(); i++) {
            if (i == 0) {
                result.append(operatesMap.get(i));
            } else {
                result.append("|").append(operatesMap.get(i));
            }
        }
        return result.toString();
    }

    /**
     * 解码
     */
    public static String getDecodeValue(String str) {
        // Null or empty input, and an unsupported charset, both return null.
        if (!TextUtils.isEmpty(str)) {
            try {
                return URLDecoder.decode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
        }
        return null;
    }

    /**
     * 编码
     */
    public static String getEncodeValue(String str) {
        String encodeValue = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Encodes as UTF-8, so spaces come out as + here, unlike in encodeQueryParams.
                encodeValue = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
        }
        Precondition.checkNotEmpty(encodeValue);
        return encodeValue;
    }

    /**
     * 计算hash值
     */
    public static long hash(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0L;
        }

        // Uses the same 31-multiplier recurrence as String.hashCode, but in a long. For example
        // "ab" gives 31*97+98 = 3105; long inputs can overflow and wrap.
        long h = 0;
        int len = str.length();
        char val[] = str.toCharArray();

        for (int i = 0; i < len; i++) {
            h = 31 * h + val[i];
        }

        // Masking with Long.MAX_VALUE clears the sign bit, so a wrapped negative sum still gives a
        // value in 0..Long.MAX_VALUE. Null or empty input returns 0.
        return (h & Long.MAX_VALUE);
    }

    /**
     * 判断字符串str1是否比str2大
     */
    public static boolean isLargerString(String str1, String str2) {
        // An empty str1 is never larger. Otherwise a non-empty str1 beats an empty str2, and two
        // non-empty strings are compared lexicographically, e.g. "b" beats "abc" but "10" does not
        // beat "9".
        if (TextUtils.isEmpty(str1)) {
            return false;
        }

        if (TextUtils.isEmpty(str2)) {
            return true;
        } else if (str1.compareTo(str2) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取process name.
     * Get process name by context and pid.
     *
     * @param context Application
     * @param pid     pid
     * @return process name
     */
    public static String getProcessNameByPid(Context context, int pid) {
        // Returns null when the activity service is unavailable.
        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        if(am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

        String processName = null;
        // Scans the running processes and keeps the name of the last one whose pid matches;
        // returns null if none match.
        for(ActivityManager.RunningAppProcessInfo appProcessInfo:processInfos) {
            try {
                if (appProcessInfo.pid == pid) {
                    processName = appProcessInfo.processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * 判断是否是在主进程
     * Check if it is main process.
     *
     * @param context Application
     * @return true if main process or error occurs, otherwise false.
     */
    public static boolean isMainProcess(Context context) {
        // Returns true when the context is missing, when a lookup throws, or when either name
        // cannot be found, so an unknown process is treated as the main one.
        if (context == null) {
            return true;
        }
        try {
            if (TextUtils.isEmpty(mainProcessName)) {
                final String packageName = context.getPackageName();
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName, 0);
                // The application's declared process name identifies the main process.
                mainProcessName = packageInfo.applicationInfo.processName;
            }

            if (TextUtils.isEmpty(CommonUtil.currentProcessName)) {
                final int pid = android.os.Process.myPid();
                CommonUtil.currentProcessName
                        = CommonUtil.getProcessNameByPid(context, pid);
            }

            if (TextUtils.isEmpty(mainProcessName)
                    || TextUtils.isEmpty(currentProcessName)) {
                return true;
            }

            // Case-insensitive match. A secondary process such as pkg:remote differs from pkg and
            // yields false.
            return mainProcessName.equalsIgnoreCase(currentProcessName);
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Returns 0 for null, empty or unparseable input. Parse failures are logged through SLog.e
     * with the exception.
     */
    public static long parseLong(String longStr) {
        long value = 0L;
        try {
            if (TextUtils.isEmpty(longStr)) {
                return value;
            }
            value = Long.parseLong(longStr);
        } catch (Exception e) {
            SLog.e(TAG, "parseLong", e);
        }
        return value;
    }
}
