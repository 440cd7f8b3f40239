// Stand-in for the beehive widgets' SPM (page tracking) helpers. No tracking runs here, so no source or
// business tags are added to the extras.
package com.alipay.mobile.beehive.util;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.h5container.api.H5Event;

public class SpmUtils {
    public static void addSourceAndBizTypeByTop(MicroApplication app, Activity activity, Bundle bundle) {
    }

    public static void addSourceByH5Event(H5Event event, Bundle bundle) {
    }
}
