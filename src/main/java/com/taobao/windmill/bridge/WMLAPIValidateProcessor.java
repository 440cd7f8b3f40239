/*
 * Declares a check on a bridged API call, given its class, method, raw argument string, callback
 * and page, that reports pass or fail, a reason map and changed parameters.
 */
package com.taobao.windmill.bridge;

import android.content.Context;

import java.util.Map;

public interface WMLAPIValidateProcessor {

    class ValidateResult {
        public boolean validate;
        public Map<String, Object> reason;
        public String changedParams;
    }

    /**
     * API验证处理
     *
     * @return 验证结果
     */
    ValidateResult onValidate(Context context, String className, String method, String originArgs, String callback, String page);
}
