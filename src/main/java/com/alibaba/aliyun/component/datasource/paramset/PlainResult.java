/*
 * Holder for a single simple result, with one public field for each primitive type and String.
 */
package com.alibaba.aliyun.component.datasource.paramset;

/**
 * 用于简单的返回
 */
public class PlainResult {
    public byte byteValue;
    public short shortValue;
    public int intValue;
    public long longValue;
    public float floatValue;
    public double doubleValue;
    public boolean booleanValue;
    public String stringValue;
}
