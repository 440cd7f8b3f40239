// Stand-in for the H5 container's device helper: only the activity's orientation, "landscape" or
// "portrait", from its configuration.
package com.alipay.mobile.nebula.util;

import android.app.Activity;
import android.content.res.Configuration;

public class H5DeviceHelper {
    public static String getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }
}
