/*
 * Holds one data point: float Value and Sum, plus a userId string.
 */
package com.alibaba.aliyun.cardkit.model;

public final class DataP {
    public float Value;
    public float Sum;
    public String userId;
}
