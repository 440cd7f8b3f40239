/*
 * Decides whether a URL opens in a cloud shell. It does if its host is one of four shell hosts or
 * a subdomain of one, or if its query has useCloudShell equal to exactly "true".
 */
package com.alibaba.android.utils.network;

import android.net.Uri;
import android.text.TextUtils;

public class CloudShellUriUtils {


    public static boolean isCloudShellUrl(String url) {
        try {
            if (TextUtils.isEmpty(url) ){
                return false;
            }
            if(!CommonUriUtils.isUrl(url)){
                return false;
            }
            // getDomain returns null when the URL has no "http", and the null host then throws
            // inside isHostOf. The catch turns that into false.
            String host = CommonUriUtils.getDomain(url);
            // "pre-shell.aliyun.com" does not end with ".shell.aliyun.com", so it needs its own
            // checks.
            if(isHostOf(host, "shell.aliyun.com") || isHostOf(host, "shell.alibabacloud.com")
                    ||isHostOf(host, "pre-shell.aliyun.com") || isHostOf(host, "pre-shell.alibabacloud.com")){
                return true;
            }else{
                Uri uri = Uri.parse(url);
                if(uri!=null) {
                    String mode = uri.getQueryParameter("useCloudShell");
                    if(mode!=null && mode.equals("true")){
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    private static boolean isHostOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
