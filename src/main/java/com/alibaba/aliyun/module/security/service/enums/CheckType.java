/*
 * Enumerates the two verification kinds; getAllTypes returns both in declaration order.
 */
package com.alibaba.aliyun.module.security.service.enums;

/**
 * 校验类型
 *
 */
public enum CheckType {
  PATTERN,
  FACE;

  public static CheckType[] getAllTypes() {
    return new CheckType[] {
        PATTERN,
        FACE,
    };
  }
}
