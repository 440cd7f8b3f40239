/*
 * Maps DNS version codes to localized display names and tells whether a code belongs to the newer
 * version set. getVersionName compares case-insensitively against all seven codes and returns an
 * empty string for null, empty or unknown input. isNewVersion matches only the three version_
 * codes, exactly and case-sensitively.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.R;

public class DnsVersion {
    public final static String VERSION_MIANFEI = "mianfei";//免费版
    public final static String VERSION_DINGZHI = "dingzhi";//定制版
    public final static String VERSION_JICHU = "jichu";//基础版
    public final static String VERSION_BIAOZHUN = "biaozhun";//标准版

    public final static String VERSION_ENTERPRISE_BASIC = "version_enterprise_basic";
    public final static String VERSION_PERSONAL = "version_personal";
    public final static String VERSION_ENTERPRISE_ADVANCED = "version_enterprise_advanced";

    public static String getVersionName(Context context, String version) {
        // Null and empty codes return an empty string before any resource lookup, so context is
        // used only when a code matches.
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        if (VERSION_MIANFEI.equalsIgnoreCase(version)) {
            return context.getString(R.string.dns_free);
        } else if (VERSION_DINGZHI.equalsIgnoreCase(version)) {
            return context.getString(R.string.dns_custom);
        } else if (VERSION_JICHU.equalsIgnoreCase(version)) {
            return context.getString(R.string.dns_base);
        } else if (VERSION_BIAOZHUN.equalsIgnoreCase(version)) {
            return context.getString(R.string.dns_standard);
        } else if (VERSION_ENTERPRISE_BASIC.equalsIgnoreCase(version)) {
            return context.getString(R.string.dns_company_standard);
        } else if (VERSION_PERSONAL.equalsIgnoreCase(version)) {
            return context.getString(R.string.dns_personal);
        } else if (VERSION_ENTERPRISE_ADVANCED.equalsIgnoreCase(version)) {
            return context.getString(R.string.dns_company_ultimate);
        } else {
            return "";
        }
    }

    /**
     * version must not be null, since a switch on a null String throws NullPointerException.
     * Matching is case-sensitive, so the string VERSION_PERSONAL in upper case gets a display name
     * from getVersionName but returns false here.
     */
    public static boolean isNewVersion(String version) {
        switch (version) {
            case DnsVersion.VERSION_PERSONAL:
            case DnsVersion.VERSION_ENTERPRISE_BASIC:
            case DnsVersion.VERSION_ENTERPRISE_ADVANCED:
                return true;
            default:
                return false;
        }
    }
}
