/*
 * Hook for filling a map with error details for a context; this base implementation adds nothing.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

import android.content.Context;

import java.util.Map;

public class ResultError {
    public void buildErrorMap(Context context, Map<String, String> map) {
    }
}
