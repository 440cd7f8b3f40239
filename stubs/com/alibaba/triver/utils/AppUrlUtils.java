// Stand-in for the mini-app kit's app address helper: the address of the app's page in front, else its start address.
package com.alibaba.triver.utils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

public final class AppUrlUtils {
    private AppUrlUtils() {
    }

    public static String getRecentUrl(App app) {
        if (app == null) {
            return null;
        }
        Page page = app.getActivePage();
        return page != null && page.getPageURI() != null ? page.getPageURI() : app.getStartUrl();
    }
}
