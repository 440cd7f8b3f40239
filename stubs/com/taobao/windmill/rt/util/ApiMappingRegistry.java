// Stand-in for the mini-app runtime's global settings (com.taobao.windmill.rt.util.ApiMappingRegistry): debug switch, options and
// user agent.
package com.taobao.windmill.rt.util;

import java.util.HashMap;
import java.util.Map;

public class ApiMappingRegistry {
    public static final Map<String, Object> mOptions = new HashMap<>();
    public static String sUserAgent = "";
    private static volatile boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }
}
