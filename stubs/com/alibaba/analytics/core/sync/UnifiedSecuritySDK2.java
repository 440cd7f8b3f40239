// Stand-in for the analytics SDK's security-factor source: there is no security SDK here, so there are no factors.
package com.alibaba.analytics.core.sync;

import java.util.HashMap;

public class UnifiedSecuritySDK2 {
    private static final UnifiedSecuritySDK2 INSTANCE = new UnifiedSecuritySDK2();

    public static UnifiedSecuritySDK2 getInstance() {
        return INSTANCE;
    }

    public HashMap<String, String> getSecurityFactorsImpl() {
        return new HashMap<>();
    }
}
