// Stand-in for the H5 container's security helpers: the lower-case hex MD5 of a string.
package com.alipay.mobile.nebula.util;

import com.alibaba.ariver.commonability.file.Md5Utils;

public final class H5SecurityUtil {
    private H5SecurityUtil() {
    }

    public static String getMD5(String text) {
        return Md5Utils.getMD5String(text);
    }
}
