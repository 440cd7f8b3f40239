/*
 * Decides whether a scanned code can be answered on the device, and builds that answer.
 * isClientMatch tests the text against two fixed patterns plus a server-supplied list, which
 * counts only while the current time is before extraRegexExpireTime. refreshExtraCachesRegex loads
 * that list and expiry from settings through parseExtraCachesRegex. buildClientResult then
 * produces a success response whose route scheme comes from buildRouteScheme. The extra list and
 * its expiry are static, so every instance shares them.
 */
package com.alipay.scansdk.consult;

import android.net.Uri;
import android.text.TextUtils;

import com.alipay.scansdk.comm.AlipayScanSdkLogger;
import com.alipay.scansdk.comm.SDKSettingsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询缓存器
 */
public class ConsultCache {
    public static final String tag = "ConsultCache";
    /**
     * 跳转用的scheme模板
     */
    public static final String ROUTE_SCHEME_TEMPLATE = "alipays://platformapi/startapp?appId=10000007&actionType=route&qrcode={{KEY1}}&sourceId={{KEY2}}";

    /**
     * 内置的正则表达式列表
     */
    public static final List<String> builtinRegexList = new ArrayList<>();

    static {
        // Matching uses Matcher.matches, so the whole text must fit. The second pattern exists
        // because patterns are case-sensitive, and an all-uppercase code would miss the first.
        builtinRegexList.add("^https?://qr\\.alipay\\.com/(.*)(\\?.*)?$");
        builtinRegexList.add("^HTTPS?://QR\\.ALIPAY\\.COM/(.*)(\\?.*)?$");
    }

    /**
     * 额外的缓存的正则表达式列表 缓存过期时间
     */
    public static long extraRegexExpireTime = 0;

    /**
     * 额外的缓存的正则表达式列表 缓存规则列表
     */
    public static List<String> extraRegexList = new ArrayList<>();


    /*************************************************************************************************************************************/
    /**
     * 构建跳转scheme
     *
     * @param maText
     * @param maType
     * @param typeName
     * @return
     */
    public final String buildRouteScheme(String maText, String maType, String typeName) {
        String scheme = ROUTE_SCHEME_TEMPLATE;
        // The code text is URI-encoded before substitution so that its own '&' or '=' cannot split
        // the query; the source id is inserted as it is.
        scheme = scheme.replace("{{KEY1}}", Uri.encode(maText)).replace("{{KEY2}}", SDKSettingsConfig.SDK_PRODUCT_ID);
        if (!TextUtils.isEmpty(maType)) {
            // Receives the request's raw maType, such as "QR", not the resolved paiType.
            scheme = scheme + "&scanType=" + maType;
        }
        if (!TextUtils.isEmpty(typeName)) {
            try {
                JSONObject extInfo = new JSONObject();
                extInfo.put("typeName", typeName);
                // typeName is wrapped as a JSON object with key "typeName" and the JSON text is
                // URI-encoded; if this throws, the scheme is returned without extInfo.
                scheme = scheme + "&extInfo=" + Uri.encode(extInfo.toString());
            } catch (Throwable e) {
                AlipayScanSdkLogger.e(tag, "parseSchemeParams error:" + e.getMessage());
            }
        }
        return scheme;
    }

    /**
     * 解析缓存 正则规则表达式列表
     *
     * @param cacheExpireTime 缓存过期时间
     * @param regex           缓存的正则表达式列表
     */
    public final void parseExtraCachesRegex(long cacheExpireTime, String regex) {
        try {
            // Because the list is cleared first, input that fails midway leaves only the patterns
            // added before the failure.
            extraRegexList.clear();
            if (!TextUtils.isEmpty(regex)) {
                JSONArray jsonArray = new JSONArray(regex);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject localCachesRegex = jsonArray.optJSONObject(i);
                        if (localCachesRegex != null) {
                            String maType = localCachesRegex.optString("maType");
                            // Only entries whose maType is "qrCode", ignoring case, are kept. A
                            // matching entry without a "regex" array throws, which ends the loop.
                            if (!TextUtils.isEmpty(maType) && "qrCode".equalsIgnoreCase(maType)) {
                                JSONArray regexArray = localCachesRegex.getJSONArray("regex");
                                if (regexArray != null && regexArray.length() > 0) {
                                    for (int j = 0; j < regexArray.length(); j++) {
                                        String regexText = regexArray.getString(j);
                                        if (!TextUtils.isEmpty(regexText)) {
                                            // Patterns repeated across entries are added once.
                                            if (!extraRegexList.contains(regexText)) {
                                                extraRegexList.add(regexText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            AlipayScanSdkLogger.e(tag, "refreshExtraCachesRegex error:" + e.getMessage());
        }
        // Set even after a JSON error. It is compared with System.currentTimeMillis, so it is an
        // absolute time in milliseconds.
        extraRegexExpireTime = cacheExpireTime;
    }


    /*************************************************************************************************************************************/

    /**
     * 构建客户端的静态生成的结果
     *
     * @param codeConsultRequest
     * @return
     */
    public CodeConsultResponse buildClientResult(CodeConsultRequest codeConsultRequest) {
        if (codeConsultRequest != null) {
            CodeConsultResponse clientResp = new CodeConsultResponse();
            clientResp.alipayRouteScheme = buildRouteScheme(codeConsultRequest.maText, codeConsultRequest.maType, codeConsultRequest.typeName);
            clientResp.success = true;
            // Result code 100 is the value execute reports for a local hit.
            clientResp.resultCode = 100;
            clientResp.routeSupport = true;
            clientResp.routeHasRisk = false;
            clientResp.memo = "";
            clientResp.cacheExpireTime = 0;
            clientResp.cache = "";
            return clientResp;
        }
        return null;
    }


    /**
     * 判断给定的码是否匹配本地规则
     *
     * @param maText
     * @return
     */
    public synchronized boolean isClientMatch(String maText) {
        // Built fresh on each call. With extraRegexExpireTime at 0, for example, only the two
        // built-in patterns are tried.
        List<String> regexList = new ArrayList<>();
        regexList.addAll(builtinRegexList);
        //判断缓存是否已过期
        boolean isNotExpired = System.currentTimeMillis() < extraRegexExpireTime;
        if (isNotExpired) {
            regexList.addAll(extraRegexList);
        }
        boolean isMatch = false;
        //匹配对应的txt
        for (int i = 0; i < regexList.size(); i++) {
            String regexText = regexList.get(i);
            // Each pattern is compiled on every check. The first full match stops the loop, and no
            // match returns false.
            Pattern pattern = Pattern.compile(regexText);
            Matcher matcher = pattern.matcher(maText);
            isMatch = matcher.matches();
            if (isMatch) {
                break;
            }
        }
        return isMatch;
    }


    /**
     * 刷新本地的扩展缓存规则
     */
    public synchronized void refreshExtraCachesRegex() {
        //从缓存获取过期时间
        String expireTimeString = SDKSettingsConfig.get("caches_expire_time");
        //从缓存获取缓存列表
        String regexText = SDKSettingsConfig.get("caches_regex");
        try {
            // A missing or non-numeric saved expiry makes parseLong throw. That is caught before
            // parseExtraCachesRegex runs, so the previous list and expiry stay untouched.
            long expireTime = Long.parseLong(expireTimeString);
            parseExtraCachesRegex(expireTime, regexText);
        } catch (Throwable e) {
            AlipayScanSdkLogger.e(tag, "refreshExtraCachesRegex error:" + e.getMessage());
        }
    }
}
