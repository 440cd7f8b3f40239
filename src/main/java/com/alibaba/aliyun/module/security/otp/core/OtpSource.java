/*
 * Empty interface that declares no methods; OtpProvider implements it.
 */
package com.alibaba.aliyun.module.security.otp.core;

public interface OtpSource{

}
