/*
 * sign returns "/" + MD5(path + MD5(SHA1(token) + path)). verify rebuilds that value from url and
 * token and compares it with protectedPath, so verify(p, t, sign(p, t)) is true.
 */
package com.alibaba.aliyun.component.intent.encode;

import com.alibaba.android.utils.text.EncodeUtils;

public class SignChecker {
    public static String sign(String protectedPath, String token){
        return "/" + EncodeUtils.MD5(protectedPath + EncodeUtils.MD5(EncodeUtils.SHA1(token) + protectedPath));
    }

    public static boolean verify(String url, String token,String protectedPath) {
        String newPath = "/" + EncodeUtils.MD5(url + EncodeUtils.MD5(EncodeUtils.SHA1(token) + url));
        return protectedPath.equals(newPath);
    }
}
