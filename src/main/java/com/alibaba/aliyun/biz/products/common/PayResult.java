/*
 * Splits a payment answer string on semicolons and keeps three named values, each with any
 * surrounding braces removed. PayHandler reads the status and memo from it to choose its callback.
 */
package com.alibaba.aliyun.biz.products.common;

import android.text.TextUtils;

/**
 * The answer string of a payment call, read as "key={value};key={value}" pairs: resultStatus,
 * result and memo. A missing key reads as null.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Example: "resultStatus={9000};memo={}" gives resultStatus "9000" and an empty memo. A
        // part without '=' is skipped, and an unknown key is dropped.
        for (String part : rawResult.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            // Braces are removed only when they wrap both ends. A key that appears again
            // overwrites the earlier value.
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
