/*
 * Small checks that tell whether the city picker was launched from home and which page it is on,
 * based on the launch bundle, the fragment tag and the app currently on top.
 */
package com.alipay.mobile.beehive.cityselect.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.beehive.cityselect.util.CityUtils;

/**
 * home page use only module
 */
public class HomePageUtils {

    private static final String TAG = "HomePageUtils";
    private static final String HOME_APP_ID = "20000001";

    public static boolean isStartByHome(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        // A missing bizType falls back to "default", so only an explicit "home" returns true.
        return "home".equals(bundle.getString("bizType", "default"));
    }

    public static boolean isMainland(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        String tag = fragment.getTag();
        // Only a tag ending in the character 0 counts as mainland; a null tag gives false.
        if (tag != null && tag.endsWith("0")) {
            return true;
        }
        return false;
    }

    public static boolean isHomeRunningOnTop() {
        try {
            // Exceptions from the lookup are logged and give false.
            final String appId = CityUtils.findTopRunningAppId();
            return HOME_APP_ID.equals(appId);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return false;
    }

}
