/*
 * Rebuilds a URL with a string prepended to its host, keeping the protocol, user info, port, path,
 * query and fragment.
 */
package com.alibaba.aliyun.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class UriUtils {
    public static final String TAG = "UriUtils";

    public static String addPrefixToHost(String url, String prefix) throws MalformedURLException {
        URL u = new URL(url);
        String host = u.getHost();
        host = prefix + host;
        String userInfo = u.getUserInfo() == null ? "" : u.getUserInfo() + "@";
        URL u1 = new URL(u.getProtocol() + "://" + userInfo + host + (u.getPort() == -1 ? "" : ":" + u.getPort())
                + u.getFile() + (u.getRef() == null ? "" : "#" + u.getRef()));
        return u1.toString();
    }

}
