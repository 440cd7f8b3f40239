/*
 * Result holder with one field per primitive type plus a string, for responses that return a
 * single plain value.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

public class CommonMobilePlainResult {
  public int intValue;
  public boolean booleanValue;
  public String stringValue;
  public byte byteValue;
  public float floatValue;
  public double doubleValue;
  public long longValue;
  public short shortValue;
}
