/*
 * Classifies the device. isFoldDevice matches the build brand and model or device name against
 * fixed constants. isPad reads the screen-size bits of the Configuration. APAdapterHelper uses
 * both to turn screen adaptation off.
 */
package com.alipay.mobile.antui.screenadpt;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alipay.mobile.antui.utils.AuiLogger;

import java.util.ArrayList;
import java.util.List;

public class AUDevicesUtils {

    private static final String SAMSUNG_BRAND = "samsung";
    private static final String HUAWEI_BRAND = "HUAWEI";
    private static final String HUAWEI_FOLD_MODELS = "TAH-N29m";
    /**
     * Device codes that count as foldable for the second brand. The list is filled once in the
     * static block.
     */
    private static final List<String> HUAWEI_FOLD_DEVICES = new ArrayList<>();
    private static final String TAG = "AUDevicesUtils";

    static {
        HUAWEI_FOLD_DEVICES.add("unknownRLI");
        HUAWEI_FOLD_DEVICES.add("HWTAH");
        HUAWEI_FOLD_DEVICES.add("MRX-AL09");
        HUAWEI_FOLD_DEVICES.add("HWMRX");
        HUAWEI_FOLD_DEVICES.add("TAH-AN00m");
        HUAWEI_FOLD_DEVICES.add("HWTAH-C");
        HUAWEI_FOLD_DEVICES.add("RHA-AN00m");
        HUAWEI_FOLD_DEVICES.add("unknowRHA");


    }


    public final static boolean isFoldDevice() throws Throwable {
       // For the first brand, only one exact model counts. Any other model returns false at once.
       if (SAMSUNG_BRAND.equalsIgnoreCase(Build.getBRAND())){
           if (TextUtils.equals("SM-F9000", Build.getMODEL()))
           return true;
           else return false;

       }
       if (HUAWEI_BRAND.equalsIgnoreCase(Build.getBRAND())){
          // The model matches when it occurs anywhere inside HUAWEI_FOLD_MODELS, since indexOf is
          // used rather than equality.
          if (HUAWEI_FOLD_DEVICES.contains(android.os.Build.DEVICE) || HUAWEI_FOLD_MODELS.indexOf(Build.getMODEL()) >= 0) {
             AuiLogger.info(TAG,"is HUAWEI Fold devices");
             return true;
          }
       }
       return false;
    }


    public final static boolean isPad(Resources resources){
      int size = resources.getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // A size of 3 or 4 means SCREENLAYOUT_SIZE_LARGE or XLARGE.
        return size >= 3 ;
    }

}
