// Stand-in for the security AOP SDK (privacy-API call interception): initialising only records the context.
package com.alibaba.wireless.security.aopsdk;

import android.content.Context;

public class AopEntry {
    private static Context context;

    public static void init(Context c) {
        context = c;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
