// Stand-in for the mini-app container's app-info helpers: versions ordered part by part as numbers
// ("1.10.0" after "1.9.2"; a missing part counts as 0).
package com.alipay.mobile.nebulax.resource.api.appinfo;

import java.util.Comparator;

public final class AppInfoUtil {
    private AppInfoUtil() {
    }

    public static final Comparator<String> VERSION_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            String[] x = a == null ? new String[0] : a.split("\\.");
            String[] y = b == null ? new String[0] : b.split("\\.");
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int c = Integer.compare(part(x, i), part(y, i));
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        }

        private int part(String[] parts, int i) {
            try {
                return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    };
}
