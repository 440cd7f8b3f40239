/*
 * Empty class implementing OtpSource; it adds no fields or methods.
 */
package com.alibaba.aliyun.module.security.otp.core;

public class OtpProvider implements OtpSource{

}
