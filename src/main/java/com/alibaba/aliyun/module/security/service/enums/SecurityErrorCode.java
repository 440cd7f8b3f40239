/*
 * Holds integer status codes for normal and error outcomes, plus one string key constant.
 */
package com.alibaba.aliyun.module.security.service.enums;

/**
 * 错误码
 *
 */
public class SecurityErrorCode {
  /**
   * 正常
   */
  public static final int NORMAL = 1001;

  /**
   * 错误
   */
  public static final int ERROR = 1002;

  public static final String KEY_OF_ERROR_CODE = "5hu4gh523defraer";
}
