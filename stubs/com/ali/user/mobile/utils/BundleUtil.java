// Stand-in for the login SDK's bundle helper (com.ali.user.mobile.utils.BundleUtil): a URL query turned into a Bundle.
package com.ali.user.mobile.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class BundleUtil {
    /** "a=1&b=2" to a Bundle of strings (values URL-decoded); null for an empty query. */
    public static Bundle serialBundle(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            bundle.putString(Uri.decode(key), Uri.decode(value));
        }
        return bundle;
    }

    private static volatile boolean multiSite;

    /** Whether the host signs in to more than one site (the last account is then prefilled). */
    public static boolean isMultiSite() {
        return multiSite;
    }

    public static void setMultiSite(boolean value) {
        multiSite = value;
    }
}
