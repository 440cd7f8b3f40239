// Stand-in for the health monitor SDK's UrlUtil: path, short form and MIME type of a URL.
package com.alibaba.cdk.health.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

public final class UrlUtil {
    private UrlUtil() {
    }

    /** The URL without its query and fragment. */
    public static String simplifyUrl(String url) {
        if (url == null) {
            return "";
        }
        int cut = url.length();
        int q = url.indexOf('?');
        if (q >= 0) cut = q;
        int h = url.indexOf('#');
        if (h >= 0 && h < cut) cut = h;
        return url.substring(0, cut);
    }

    public static String getPath(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return path == null ? "" : path;
    }

    /** The MIME type its file extension names, or null. */
    public static String getMimeType(String url) {
        String path = getPath(url);
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }
}
