/*
 * Carries one public field per primitive type plus a String, so a caller reads whichever typed
 * result it needs.
 */
package com.alibaba.aliyun.base.component.datasource.paramset;

/**
 * 结果对象!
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
