/*
 * Holder for a single boolean flag whose field shares the class name.
 */
package com.alibaba.aliyun.certification;

public class NameCertifiedInfo {
    /**
     * 是否实名认证
     */
    public boolean NameCertifiedInfo;
}
