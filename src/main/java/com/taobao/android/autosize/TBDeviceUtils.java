/*
 * Decides whether the device is a foldable model by comparing the build brand with fixed Samsung
 * and Huawei lists. For Huawei, a further check looks at the manufacturer and a posture-sensor
 * system feature. isFoldDevice combines the Samsung and Huawei checks, isGalaxyFold covers only
 * the Samsung list, and isMateX covers only the Huawei checks. Throwables from the build lookups
 * are rethrown unchecked.
 */
package com.taobao.android.autosize;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class TBDeviceUtils {

    private static final String TAG = "TBDeviceUtils";

    private static final String SAMSUNG_BRAND = "samsung";
    private static final String HUAWEI_BRAND = "HUAWEI";

    /**
     * Huawei entries are compared against android.os.Build.DEVICE, not against the model name.
     */
    private static final List<String> HUAWEI_FOLD_DEVICES = new ArrayList<String>() {
        {
            add("unknownRLI");
            add("HWTAH");
            add("MRX-AL09");
            add("HWMRX");
            add("TAH-AN00m");
            add("HWTAH-C");
            add("RHA-AN00m");
            add("unknownRHA");
        }
    };


    /**
     * Samsung entries are compared against the build model.
     */
    private static final List<String> SM_FOLD_DEVICES = new ArrayList<String>() {
        {
            add("SM-F9000");
            add("SM-W2020");
            add("SM-F9160");
        }
    };

    public static boolean isFoldDevice(Context context){
        try {
            // Brand comparison ignores case, but the list lookups use exact, case-sensitive string
            // equality.
            if (SAMSUNG_BRAND.equalsIgnoreCase(Build.getBRAND()) && SM_FOLD_DEVICES.contains(Build.getMODEL())) {
                return true;
            }else if(HUAWEI_BRAND.equalsIgnoreCase(Build.getBRAND()) && HUAWEI_FOLD_DEVICES.contains(android.os.Build.DEVICE)) {
                Log.e(TAG, "is HUAWEI Fold Device");
                return true;
            }else if(isHwFoldableDevice(context)){
                return true;
            }
            return false;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static boolean isGalaxyFold(Context context){
        try {
            if (SAMSUNG_BRAND.equalsIgnoreCase(Build.getBRAND()) && SM_FOLD_DEVICES.contains(Build.getMODEL())) {
                Log.e(TAG, "is HUAWEI Fold Device");
                return true;
            }
            return false;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * whether is Mate X
     */
    public static boolean isMateX(Context context) {
        try {
            if (HUAWEI_BRAND.equalsIgnoreCase(Build.getBRAND()) && HUAWEI_FOLD_DEVICES.contains(android.os.Build.DEVICE)) {
                Log.e(TAG, "is HUAWEI Fold Device");
                return true;
            }else if(isHwFoldableDevice(context)){
                return true;
            }
            return false;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * A null context returns false without reading the build values. The method declares
     * Throwable, so its callers wrap it in rethrow.
     */
    public static boolean isHwFoldableDevice(Context context) throws Throwable {
        if (context == null) {
            return false;
        } else {
            // Tests the manufacturer rather than the brand. The package-manager feature check runs
            // only when the manufacturer matches.
            return HUAWEI_BRAND.equalsIgnoreCase(Build.getMANUFACTURER()) && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
        }
    }

    // rethrows any throwable unchecked, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
