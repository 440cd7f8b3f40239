// Stand-in for the mini-app runtime's global settings (com.taobao.windmill.rt.util.ApiMappingRegistry): debug switch, options and
// user agent.
package com.taobao.windmill.rt.util;

import java.util.HashMap;
import java.util.Map;

public class ApiMappingRegistry {
    public static final Map<String, Object> mOptions = new HashMap<>();
    public static String sUserAgent = "";
    private static volatile boolean debug;

    private static final Map<String, Map<String, String>> API_MAPPINGS = new HashMap<>();

    /** Records that the module method is called by the name apiName in the scope. */
    public static synchronized void registerAPIMapping(String moduleMethod, String scope, String apiName) {
        Map<String, String> scoped = API_MAPPINGS.get(scope);
        if (scoped == null) {
            scoped = new HashMap<>();
            API_MAPPINGS.put(scope, scoped);
        }
        scoped.put(apiName, moduleMethod);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }
}
