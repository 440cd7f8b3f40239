/*
 * Pairs a name with a count; the boxed count may be null.
 */
package com.alibaba.aliyun.biz.products.oss;

public class OssRenewalEntity {
    public String name;
    public Integer count;
}
