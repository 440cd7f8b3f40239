/*
 * Source-retained annotation for int parameters, whose three constants name the lock screen's
 * modes: set a new pattern, check the stored one, or change it.
 */
package com.alibaba.aliyun.module.security.patternlock;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface PatternAuthType {
    /**
     * 设置手势密码
     */
    int AUTH_SETTING = 1;
    /**
     * 验证手势密码
     */
    int AUTH_IDENTIFY = 2;
    /**
     * 修改手势密码
     */
    int AUTH_CHANGEAUTH = 3;
}
