/*
 * Wrapper holding one boolean result in booleanValue.
 */
package com.alibaba.aliyun.component.datasource.entity.identification;

public class AlipayTokenFreshEntity {

    public boolean booleanValue;
}
