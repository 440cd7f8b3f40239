/*
 * Detects the phone's push vendor and caches the result in static fields. A lower-cased brand is
 * computed when the class loads. On first use, checkDevice builds a chain of vendor checkers, asks
 * the chain for a match, and keeps the resulting PhoneType, or an empty one, after initialising it
 * with the context. The isX helpers test the cached brand string, and isHuaWei also consults
 * system properties.
 */
package org.android.agoo.assist.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.accs.utl.ALog;

import org.android.agoo.assist.common.PhoneType;
import org.android.agoo.assist.filter.DeviceChecker;
import org.android.agoo.assist.filter.Operator;
import org.android.agoo.assist.filter.devicechecker.FlymeDeviceChecker;
import org.android.agoo.assist.filter.devicechecker.HonorDeviceChecker;
import org.android.agoo.assist.filter.devicechecker.HuaweiDeviceChecker;
import org.android.agoo.assist.filter.devicechecker.OppoDeviceChecker;
import org.android.agoo.assist.filter.devicechecker.VivoDeviceChecker;
import org.android.agoo.assist.filter.devicechecker.XiaomiDeviceChecker;

public class DeviceUtil {

    public static final String LOG_TAG ="DeviceUtil";
    /**
     * Set by checkDevice and returned unchanged by every later call.
     */
    public static PhoneType phoneType;
    public static DeviceChecker checker;
    public static final String brand;
    static {
        // BRAND is preferred, and MANUFACTURER is the fallback when BRAND is null or empty; null
        // then becomes an empty string, so brand is never null.
        String buildBrand;
        if (TextUtils.isEmpty(Build.getBRAND())) {
            buildBrand = Build.getMANUFACTURER();
        } else {
            buildBrand = Build.getBRAND();
        }
        if (null == buildBrand) {
            buildBrand = "";
        }
        // Lower-casing makes the exact equals tests in the isX helpers case-insensitive; for
        // example, a BRAND of Xiaomi becomes xiaomi.
        brand = buildBrand.toLowerCase();
    }

    public static PhoneType checkDevice(Context context) {
        // Once set, the cached type is returned even for a different context, and init is not
        // repeated.
        if(phoneType != null) {
            return phoneType;
        }

        if(checker == null) {
            // The chain starts at the Flyme checker and is linked through setAndGetPrev in the
            // order Vivo, Oppo, Xiaomi, Huawei, Honor; it is built once and reused.
            checker = new FlymeDeviceChecker();
            checker.setAndGetPrev(new VivoDeviceChecker())
                    .setAndGetPrev(new OppoDeviceChecker())
                    .setAndGetPrev(new XiaomiDeviceChecker())
                    .setAndGetPrev(new HuaweiDeviceChecker())
                    .setAndGetPrev(new HonorDeviceChecker());
        }

        Pair<Boolean, PhoneType> pair = checker.check(context);
        if(pair.first) {
            phoneType = pair.second;
        } else {
            // When nothing matches, the result is a phone type with null for both strings and the
            // empty operator, and it is cached just like a match.
            phoneType = new PhoneType(null, null, Operator.empty);
        }
        phoneType.init(context);
        ALog.d(LOG_TAG, "checkDevice:", "phoneType", phoneType.getMsgSource());
        return phoneType;
    }

    public static boolean isXiaomi() {
        return "xiaomi".equals(brand) ||
                "redmi".equals(brand) ||
                "blackshark".equals(brand);
    }

    public static boolean isMeizu() {
        return "meizu".equals(brand) ||
                "22c4185e".equals(brand);
    }

    public static boolean isOppo() {
        return "oppo".equals(brand) ||
                "realme".equals(brand) ||
                "oneplus".equals(brand);
    }

    public static boolean isHuaWei() {
        // Besides the brand, this is true when system properties show an EMUI or platform version,
        // so a device reporting another brand can still count as Huawei.
        return brand.equalsIgnoreCase("huawei") || PropertiesUtils.isHuaweiPhone();
    }

    public static boolean isHonor() {
        return brand.equalsIgnoreCase("honor");
    }

    public static boolean isVivo() {
        // Substring tests, unlike the exact comparisons in the other helpers.
        return brand.contains("vivo") || brand.contains("iqoo");
    }
}
