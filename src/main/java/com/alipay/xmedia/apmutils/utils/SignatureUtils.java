/*
 * Produces request signatures for the app key held in appKey. getSignature picks the scheme from
 * EnvSwitcher.ENV_CASE. Cases 0, 1 and any unknown value pass the key and timestamp to the
 * registered APMSecurityAuth service. Case 2 computes a local MD5 over the app key, the timestamp
 * and a fixed code.
 */
package com.alipay.xmedia.apmutils.utils;

import com.alipay.xmedia.apmutils.env.EnvSwitcher;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.common.biz.utils.HexStringUtil;
import com.alipay.xmedia.common.biz.utils.MD5Utils;
import com.alipay.xmedia.serviceapi.securityauth.APMSecurityAuth;

import java.security.MessageDigest;

/**
 * desc : Signature
 */

public class SignatureUtils {

    private static String  appKey      = "YOUR_APP_KEY";

    public static String getAppKey() {
        return appKey;
    }

    public static String getSignature(long timestamp) {
        switch (EnvSwitcher.ENV_CASE) {
            case 0:
            case 1:
                return genSignature(getAppKey(), timestamp);
            case 2:
                return genSignature(getAppKey(), timestamp, "YOUR_SEC_CODE");
            default:
                return genSignature(getAppKey(), timestamp);
        }
    }

    public static String genSignature(String key, Long time_mills) {
        // The timestamp is appended straight after the key to form the text to sign, so key "k"
        // with time 1700 becomes "k1700".
        return genSignature(key, new StringBuilder(key).append(time_mills).toString());
    }

    public static String genSignature(String key, String proto) {
        APMSecurityAuth service = AppUtils.getMediaService(APMSecurityAuth.class);
        if (service != null) {
            return service.genSignature(key, proto);
        }
        return null;
    }

    public static String genSignature(String appkey, Long timestamp, String secCode) {
        // The three parts are fed in order as default-charset bytes with no separator, and the MD5
        // digest is hex-encoded, so the result does not depend on the security service.
        MessageDigest signMD5 = MD5Utils.getMD5Digest();
        signMD5.update(appkey.getBytes());
        signMD5.update(String.valueOf(timestamp).getBytes());
        signMD5.update(secCode.getBytes());
        return new String(HexStringUtil.encodeHex(signMD5.digest()));
    }
}
