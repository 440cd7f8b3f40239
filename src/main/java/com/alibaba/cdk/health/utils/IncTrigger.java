/*
 * One-method callback that is handed the current long value as currValue.
 */
package com.alibaba.cdk.health.utils;

public interface IncTrigger {
    public void onValueInc(long currValue);
}
