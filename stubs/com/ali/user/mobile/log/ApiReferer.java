// Stand-in for the login SDK's request tracing (com.ali.user.mobile.log.ApiReferer): ids that tell where a sign-in
// request came from; nothing reads them here.
package com.ali.user.mobile.log;

import java.util.UUID;

public class ApiReferer {
    public static String generateApiReferer() {
        return UUID.randomUUID().toString();
    }

    public static String generateTraceId(String loginType, String pageName) {
        return loginType + "_" + pageName + "_" + System.currentTimeMillis();
    }
}
