/*
 * Reads the map the payment SDK's authorisation returns. The status and memo are taken as they
 * stand. The result string is split on '&' into key=value pairs, and only auth_code, result_code
 * and user_id are kept. AuthRunnable picks the listener's outcome from isSuccess and isCancelled.
 */
package com.alibaba.aliyun.biz.alipaycertify;

import android.text.TextUtils;

import java.util.Map;

/**
 * The payment app's answer to an authorisation: its status ("9000" done, "6001" left by the user), its memo, and the
 * fields of its result string ("success=true&auth_code=..&result_code=200&user_id=..").
 */
public class AuthResult {
    public static final String STATUS_DONE = "9000";
    public static final String STATUS_CANCELLED = "6001";

    private String resultStatus;
    private String memo;
    private String result;
    private String resultCode;
    private String authCode;
    private String alipayUserId;

    public AuthResult(Map<String, String> answer) {
        // A null map leaves every field null, so isSuccess and isCancelled both return false.
        if (answer == null) {
            return;
        }
        resultStatus = answer.get("resultStatus");
        memo = answer.get("memo");
        result = answer.get("result");
        if (!TextUtils.isEmpty(result)) {
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs with no '=' or with an empty key (eq is 0, as in "=x") are skipped. Only
                // the first '=' splits, so "a=b=c" gives key a and value b=c.
                if (eq <= 0) {
                    continue;
                }
                String key = pair.substring(0, eq);
                // Quotes are stripped anywhere in the value, so auth_code="ab12" becomes ab12. A
                // repeated key keeps its last value.
                String value = pair.substring(eq + 1).replace("\"", "");
                if ("auth_code".equals(key)) {
                    authCode = value;
                } else if ("result_code".equals(key)) {
                    resultCode = value;
                } else if ("user_id".equals(key)) {
                    alipayUserId = value;
                }
            }
        }
    }

    /** Done, with the code "200" and an auth code the server can redeem. */
    public boolean isSuccess() {
        // Status 9000 alone is not enough: 9000 with result_code 202 is neither success nor
        // cancel, so it ends as an exception carrying the memo.
        return STATUS_DONE.equals(resultStatus) && "200".equals(resultCode) && !TextUtils.isEmpty(authCode);
    }

    public boolean isCancelled() {
        return STATUS_CANCELLED.equals(resultStatus);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayUserId() {
        return alipayUserId;
    }
}
