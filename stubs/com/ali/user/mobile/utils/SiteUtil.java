// Stand-in for the login SDK's site helper (com.ali.user.mobile.utils.SiteUtil): the host's sign-in site.
package com.ali.user.mobile.utils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class SiteUtil {
    public static int getDefaultLoginSite() {
        return DataProviderFactory.getDataProvider().getSite();
    }
}
