// Stand-in for the Phenix image loader's URL schemes: a local resource as a "res://" URL.
package com.taobao.phenix.request;

public class SchemeInfo {
    private static final String RES = "res://";

    public static String wrapRes(int resId) {
        return RES + resId;
    }

    /** The resource id a "res://" URL names, or 0 for any other URL. */
    public static int parseRes(String url) {
        if (url == null || !url.startsWith(RES)) {
            return 0;
        }
        try {
            return Integer.parseInt(url.substring(RES.length()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
