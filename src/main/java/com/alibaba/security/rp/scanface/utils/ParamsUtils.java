/*
 * Static helpers for step parameters: a factory returning a new default StepParams, and a check
 * that treats null or zero-length strings as empty.
 */
package com.alibaba.security.rp.scanface.utils;

import com.alibaba.security.rp.scanface.beans.StepParams;

public final class ParamsUtils {

    public static StepParams getLivenessInputParams(String inputStepParams) {
        StepParams params = new StepParams();

        return params;
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.isEmpty();
    }
}
