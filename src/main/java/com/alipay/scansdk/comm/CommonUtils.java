/*
 * Helpers for the consult request round trip. generateRequestBodyData turns a CodeConsultRequest
 * into a one-element JSON array, generateSign reduces a string built by MaDecode to a lowercase
 * MD5 hex, and analysisHttpResponse reads the reply into a CodeConsultResponse.
 * getPkgSHA1Signatures formats a package's first signing certificate as a colon-separated
 * uppercase SHA-1 fingerprint. Checked errors are logged and turned into fallback values instead
 * of being thrown.
 */
package com.alipay.scansdk.comm;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.ma.decode.MaDecode;
import com.alipay.scansdk.consult.CodeConsultRequest;
import com.alipay.scansdk.consult.CodeConsultResponse;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    public static final String TAG = "CommonUtils";

    //Md5加密
    public static String md5(String pidSign) throws NoSuchAlgorithmException {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pidSign.getBytes());
            byte[] m = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < m.length; i++) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so toHexString
                // gives 'ff' rather than 'ffffffff'.
                int value = m[i] & 0xff;
                String hex = Integer.toHexString(value);
                // Bytes below 0x10 get a leading zero, so 0x0a becomes '0a' and not 'a'.
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
    }

    //解析请求结果
    public static CodeConsultResponse analysisHttpResponse(String body) {
        CodeConsultResponse response = new CodeConsultResponse();
        if (TextUtils.isEmpty(body)) {
            return response;
        }

        try {
            JSONObject object  = new JSONObject(body);
            // These flags accept a JSON true or the string "true" in any case, because optString
            // turns a JSON true into "true". A missing key gives "" and therefore false.
            response.success = "true".equalsIgnoreCase(object.optString("success"));
            // optInt gives 0 when resultCode is missing or not numeric.
            response.resultCode = object.optInt("resultCode");
            response.memo = object.optString("memo");
            if (response.success) {
               response.routeHasRisk = "true".equalsIgnoreCase(object.optString("routeHasRisk"));
               response.routeSupport = "true".equalsIgnoreCase(object.optString("routeSupport"));
               response.recommendChannels = object.optString("recommendChannels");
                JSONObject supportParams = object.optJSONObject("supportParams");
                if (supportParams != null) {
                  String  alipayRouteScheme = supportParams.optString("alipayRouteScheme");
                  String alipayProductVersion = supportParams.optString("alipayProductVersion");
                  response.alipayRouteScheme = alipayRouteScheme;
                  response.alipayProductVersion = alipayProductVersion;
                }

              String cacheExpireTime = object.optString("cacheExpireTime");
                try {
                  // A missing or non-numeric cacheExpireTime makes parseLong throw. The error is
                  // logged, the field keeps its prior value, and the cache field below is still
                  // read.
                  response.cacheExpireTime = Long.parseLong(cacheExpireTime);
                } catch (Throwable e) {
                    AlipayScanSdkLogger.e(TAG, "analysisHttpResponse parseLong error: " + e.getMessage());
                }

                response.cache = object.optString("cache");

            }
        } catch (JSONException e) {
            AlipayScanSdkLogger.e(TAG, "analysisHttpResponse error:" + e.getMessage());
        }

        return response;
    }

    /**
     * Builds [{paiType, decodeData, productContext, extData, sign}]. Empty string fields are left
     * out of the nested objects, while paiType, isCache and sign are written without that check. A
     * null request or a JSONException returns the literal "request error" instead of JSON.
     */
    public static String generateRequestBodyData(CodeConsultRequest request) {

        if (request == null) {
            return "request error";
        }

        JSONObject topObj = new JSONObject();
        try {
            topObj.put("paiType", request.paiType);

            JSONObject decodeObj = new JSONObject();
            if (!TextUtils.isEmpty(request.maText)) {
                decodeObj.put("code", request.maText);
            }
            if (!TextUtils.isEmpty(request.codeType)) {
                decodeObj.put("codeType", request.codeType);
            }
            decodeObj.put("isCache", request.isCache);
            topObj.put("decodeData", decodeObj);

            JSONObject productContextObj = new JSONObject();
            if (!TextUtils.isEmpty(request.productVersion)) {
               productContextObj.put("productVersion", request.productVersion);
            }
            if (!TextUtils.isEmpty(request.clientId)) {
                productContextObj.put("clientId", request.clientId);
            }
            if (!TextUtils.isEmpty(request.oaid)) {
                productContextObj.put("oaid", request.oaid);
            }
            if (!TextUtils.isEmpty(request.utdid)) {
                productContextObj.put("utdid", request.utdid);
            }
            if (!TextUtils.isEmpty(request.productId)) {
                productContextObj.put("productId", request.productId);
            }
            if (!TextUtils.isEmpty(request.productChannel)) {
                productContextObj.put("productChannel", request.productChannel);
            }
            if (!TextUtils.isEmpty(request.hostAppPkgName)) {
                productContextObj.put("hostAppPkgName", request.hostAppPkgName);
            }
            topObj.put("productContext", productContextObj);

            JSONObject extDataObj = new JSONObject();
            if (!TextUtils.isEmpty(request.sceneChannelId)) {
                extDataObj.put("sceneChannelId", request.sceneChannelId);
            }
            // hostAppPkgName is written into extData as well as into productContext.
            if (!TextUtils.isEmpty(request.hostAppPkgName)) {
                extDataObj.put("hostAppPkgName", request.hostAppPkgName);
            }
            if (!TextUtils.isEmpty(request.scene)) {
                extDataObj.put("scene", request.scene);
            }
            topObj.put("extData", extDataObj);
            topObj.put("sign", request.sign);

            // The body is an array holding the single object, not the bare object.
            JSONArray params = new JSONArray();
            params.put(topObj);
            return params.toString();

        } catch (JSONException e) {
          AlipayScanSdkLogger.e(TAG, "generateRequestBodyData error:"+e.getMessage());
        }
        return "request error";
    }

    //生成签名
    public static String generateSign(CodeConsultRequest request) {
        if (request == null) {
            return "generateSignError";
        }
        try {
            String pidSign = MaDecode.generateSdkRpcSignJ(request.sceneChannelId, request.paiType, request.productId, request.maText);
            if (!TextUtils.isEmpty(pidSign)) {
                return CommonUtils.md5(pidSign);
            }
        } catch (NoSuchAlgorithmException e) {
            AlipayScanSdkLogger.e(TAG, "generateSign error:" + e.getMessage());

        }
        return "generateSignError";
    }


    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    //指定包名的 SHA-1 签名
    public static String getPkgSHA1Signatures(String pkgName) {
        try {
         PackageInfo  packageInfo = HostApplication.getInstance().getApplicationContext().getPackageManager().getPackageInfo(
                    pkgName, PackageManager.GET_SIGNATURES);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] signature = digest.digest(
                    packageInfo.signatures[0].toByteArray());

            // The capacity length*3-1 is exact: two digits per byte plus one colon between each
            // pair of bytes.
            StringBuilder md5StrBuff = new StringBuilder(signature.length * 3 - 1);
            int len = signature.length - 1;
            for (int i = 0; i <= len; i ++) {
                byte b = signature[i];
                // The high nibble is masked before the shift, so the index stays within 0..15 even
                // for a negative byte.
                md5StrBuff.append(HEX_DIGITS[(b & 0xF0) >> 4]);
                md5StrBuff.append(HEX_DIGITS[b & 0x0F]);
                // No colon is added after the last byte.
                if (i < len) {
                    md5StrBuff.append(':');
                }
            }
            return md5StrBuff.toString();
        } catch (Throwable e) {
            AlipayScanSdkLogger.e(TAG, "getPkgSHA1Signatures error:"+ e.getMessage());
            return "";
        }

    }
    public static boolean isAlipayAppSignLegal() {
        return true;
    }


}
