// Stand-in for the mobile framework's container monitor helpers: whether an app is flash-started from
// outside (start parameter "flashTinyApp" true).
package com.alipay.mobile.framework.app.monitor;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public final class NebulaUtil {
    private NebulaUtil() {
    }

    public static boolean containFlashStartFlag(Bundle startParams) {
        return BundleUtils.getBoolean(startParams, "flashTinyApp", false);
    }
}
