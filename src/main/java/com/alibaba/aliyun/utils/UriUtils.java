package com.alibaba.aliyun.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class UriUtils {
    public static final String TAG = "UriUtils";

    public static String addPrefixToHost(String url, String prefix) throws MalformedURLException {
        URL u = new URL(url);
        String host = u.getHost();
        host = prefix + host;
        URL u1 = new URL(u.getProtocol(), host, u.getPort(), u.getFile());
        return u1.toString();
    }

}
