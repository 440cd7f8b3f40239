// Stand-in for the root-status plugin's page-params helper: the page id in the page's start params.
package com.alipay.mobile.aompdevice.rootstatus;

import android.os.Bundle;

public final class PageParamsHelper {
    private PageParamsHelper() {
    }

    public static String getPageId(Bundle params) {
        if (params == null) {
            return "";
        }
        Object v = params.get("pageId");
        return v == null ? "" : String.valueOf(v);
    }
}
