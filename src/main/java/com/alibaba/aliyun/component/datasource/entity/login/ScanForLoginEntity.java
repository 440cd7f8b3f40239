/*
 * Carries a URL and a string value as two public fields.
 */
package com.alibaba.aliyun.component.datasource.entity.login;

public class ScanForLoginEntity {

    public String url;
    public String stringValue;
}
