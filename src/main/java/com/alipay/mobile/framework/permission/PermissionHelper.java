/*
 * Expands an array of permission names into name/description pairs, but only when the device
 * manufacturer matches a literal, the system UI version property reads 11 or more, the locale
 * descriptor is "zh-Hans" and a default-preference flag is on. Each description comes from the
 * caller's map, else from a JSON string in default preferences, else from a built-in table. The
 * version check runs a getprop process once and caches the result in a static field. Any failure
 * is logged and the input array is returned.
 */
package com.alipay.mobile.framework.permission;

import android.Manifest;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.quinox.utils.ContextHolder;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PermissionHelper {

    /**
     * Null until a version check succeeds, then fixed at true or false; a parse failure leaves it
     * null, so the next call tries again.
     */
    private static Boolean miuiCheckResult;

    /**
     * All-or-nothing: every entry is checked before any pair is built, so one empty name, or one
     * without ".permission", returns the input untouched. Example: [CAMERA, READ_CONTACTS] becomes
     * [CAMERA, d1, READ_CONTACTS, d2], twice as long, with each description right after its name.
     * A null perms throws inside the loop and is caught, so null comes back.
     */
    public static String[] addExtraDescriptionToPermissions(String[] perms, Map<String,String> descriptions) {
        try {
            if ("Xiaomi".equals(Build.getMANUFACTURER()) && isMiuiV11OrLater()) {
                String locale = LocaleHelper.getInstance().getAlipayLocaleDes();
                if (!"zh-Hans".equals(locale)) {
                    return perms;
                }

                SharedPreferences preferences = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(ContextHolder.getContext());
                boolean enable = preferences.getBoolean("permission_desc_miui11_enable", false);
                if (!enable) {
                    return perms;
                }
                List<String> list = new ArrayList<>();
                for (String permission : perms) {
                    if (TextUtils.isEmpty(permission) || !permission.contains(".permission")) {
                        return perms;
                    }
                }
                for (String permission : perms) {
                    list.add(permission);
                    String desc = getPermissionDescription(permission, descriptions);
                    list.add(desc);
                }
                return list.toArray(new String[list.size()]);
            }
            return perms;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("PermissionHelper", e);
        }
        return perms;
    }

    /**
     * Removes every "V" and parses the rest as a long: "V11" gives 11 and true, "V10" gives false.
     * An empty or missing property caches false, while text such as "12.5" throws, returns false
     * and is not cached.
     */
    private static boolean isMiuiV11OrLater() {
        try {
            if (miuiCheckResult != null) {
                return miuiCheckResult;
            }

            String miuiName = getSystemProperty("ro.miui.ui.version.name");
            if (TextUtils.isEmpty(miuiName)) {
                miuiCheckResult = false;
            } else {
                miuiName = miuiName.replaceAll("V", "");
                long version = Long.parseLong(miuiName);
                miuiCheckResult = version >= 11;
            }
            return miuiCheckResult;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("PermissionHelper", e);
        }
        return false;
    }

    /**
     * A non-empty caller map decides on its own: a key missing from it yields an empty string,
     * without looking at preferences or the built-in table. Only a null or empty map falls through
     * to the preference JSON and then the switch.
     */
    private static String getPermissionDescription(String permission, Map<String,String> descriptions) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }

        if (descriptions != null && descriptions.size() > 0) {
            String desc = descriptions.get(permission);
            if (desc == null) {
                desc = "";
            }
            return desc;
        }

        try {
            SharedPreferences preferences = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(ContextHolder.getContext());
            String json = preferences.getString("permission_desc_miui11_config", null);
            // Malformed JSON throws, is logged, and falls through to the built-in table, the same
            // path a missing key takes.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has(permission)) {
                    String desc = jsonObject.getString(permission);
                    if (desc == null) {
                        desc = "";
                    }
                    return desc;
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("PermissionHelper", e);
        }

        // Built-in texts exist for six permissions. Any other name gets an empty string, which
        // still takes its slot in the paired array.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "\u4e3a\u4fdd\u969c\u5e94\u7528\u7a33\u5b9a\u8fd0\u884c\uff0c\u9700\u8bfb\u53d6/\u7f13\u5b58\u5fc5\u8981\u4fe1\u606f";
            case Manifest.permission.READ_PHONE_STATE:
                return "\u4e3a\u5b8c\u6210\u5b89\u5168\u98ce\u63a7\uff0c\u9700\u8bfb\u53d6\u60a8\u7684\u8bbe\u5907\u4fe1\u606f";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "\u4ee5\u4fbf\u60a8\u63a5\u6536\u57fa\u4e8e\u4f4d\u7f6e\u4fe1\u606f\u7684\u672c\u5730\u670d\u52a1\u63a8\u8350";
            case Manifest.permission.READ_CONTACTS:
                return "\u4fbf\u6377\u5339\u914d\u901a\u8baf\u5f55\uff0c\u4ee5\u4fbf\u60a8\u6dfb\u52a0\u597d\u53cb\u6216\u8f6c\u8d26\u7b49";
            case Manifest.permission.CAMERA:
                return "\u4ee5\u4fbf\u60a8\u4f7f\u7528\u626b\u7801\u652f\u4ed8\u3001\u5237\u8138\u3001\u62cd\u7167/\u89c6\u9891\u7b49\u529f\u80fd";
            case Manifest.permission.RECORD_AUDIO:
                return "\u4ee5\u4fbf\u60a8\u4f7f\u7528\u8bed\u97f3\u641c\u7d22\u3001\u5ba2\u670d\u8bed\u97f3\u52a9\u624b\u7b49\u529f\u80fd";
        }

        return "";
    }

    /**
     * Returns the first line printed by getprop, or null when the process cannot start or prints
     * nothing.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Throwable ex) {
            LoggerFactory.getTraceLogger().error("PermissionHelper", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            // The reader is closed again here because readLine may have thrown before the first
            // close. destroy then ends the child process on every path.
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn("PermissionHelper", e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

}
