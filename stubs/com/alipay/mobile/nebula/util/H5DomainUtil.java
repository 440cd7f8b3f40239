// Stand-in for the H5 container's domain helper: the domain of an address (its host) and whether it is
// among a configured list; no domain list is read here, so none is.
package com.alipay.mobile.nebula.util;

import android.net.Uri;

public class H5DomainUtil {
    public static String getNewDomainSuffix(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    public static boolean isSomeDomainInternal(String domain, String domainList) {
        return false;
    }
}
