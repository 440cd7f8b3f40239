/*
 * Assembles login and registration tracking fields into fastjson JSONObjects and returns them
 * serialized as strings. buildAliYunLoginET takes the shared fields from buildET and then adds the
 * login method. buildAliYunRegisterET instead reads the static REGISTER_TYPE, which callers set
 * beforehand and which that call resets to REGISTER_NULL, so each value set is used once.
 * REGISTER_TYPE is static, so its value is shared by every caller.
 */
package com.ali.user.mobile.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * 构建登录与注册埋点的扩展信息(JSON 字符串)
 */
public class EventTrackingUtils {
  public static String ET_KEY = "logExt";
  public final static String LOGIN_MOBILE = "sms_login";
  public final static String LOGIN_PWD = "pwd_login";
  public final static String LOGIN_TAOBAO = "sns_login_taobao";
  public final static String LOGIN_ALIPAY = "sns_login_alipay";
  public final static String LOGIN_SIM = "sim_login";
  /**
   * Registration codes for REGISTER_TYPE; REGISTER_NULL means nothing is pending and makes
   * buildAliYunRegisterET return an empty string.
   */
  public final static int REGISTER_NULL = 0;
  public final static int REGISTER_PW = 1;
  public final static int REGISTER_SIM = 2;
  public final static int REGISTER_SMS = 3;
  public final static int REGISTER_SNS_ALIPAY = 4;
  public final static int REGISTER_SNS_TAOBAO = 5;
  public final static int REGISTER_PW_FROM_LOGIN = 6;
  public final static int REGISTER_SIM_FROM_LOGIN = 7;
  public final static int REGISTER_SMS_FROM_LOGIN = 8;
  /**
   * Pending registration type, read by buildAliYunRegisterET and reset to REGISTER_NULL after each
   * non-empty build.
   */
  public static int REGISTER_TYPE = REGISTER_NULL;
  public static int SNS_TYPE_NULL = 0;
  public static int SNS_TYPE_ALIPAY = 1;
  public static int SNS_TYPE_TAOBAO = 2;

  /**
   * loginMethod echoes the argument unchanged, so "SIM_LOGIN" matches the sim branch in buildET
   * but is still stored as "SIM_LOGIN".
   */
  public static String buildAliYunLoginET(String loginType) {
    JSONObject et = buildET(loginType);
    et.put("loginMethod", loginType);
    return et.toJSONString();
  }

  public static String buildAliYunRegisterET() {
    // Returns before touching REGISTER_TYPE, since nothing is pending.
    if (REGISTER_TYPE == REGISTER_NULL) {
      return "";
    }
    JSONObject et = new JSONObject();
    et.put("logChannel", "indep");
    et.put("logPlatform", "app");
    // REGISTER_PW_FROM_LOGIN has no case, so it and any unlisted value fall to default and yield
    // only logChannel and logPlatform.
    switch (REGISTER_TYPE) {
      case EventTrackingUtils.REGISTER_SIM_FROM_LOGIN:
        et.put("loginLogEntrance", "aliyun_app");
        et.put("registerMethod", "sim_login2reg");
        et.put("loginMethod", "sim_login");
        et.put("logEntrance", "aliyun_app");
        break;
      case EventTrackingUtils.REGISTER_SMS_FROM_LOGIN:
        et.put("loginLogEntrance", "aliyun_app");
        et.put("registerMethod", "mobile_login2reg");
        et.put("loginMethod", "sms_login");
        et.put("logEntrance", "aliyun_app");
        break;
      // Unlike the other cases, this one sets neither logEntrance nor loginMethod.
      case REGISTER_PW:
        et.put("loginLogEntrance", "aliyun_app");
        et.put("registerMethod", "pwd_reg");
        break;
      case EventTrackingUtils.REGISTER_SIM:
        et.put("loginLogEntrance", "aliyun_app");
        et.put("registerMethod", "sim_reg");
        et.put("logEntrance", "aliyun_app");
        et.put("loginMethod", "sim_login");
        break;
      case EventTrackingUtils.REGISTER_SMS:
        et.put("loginLogEntrance", "aliyun_app");
        et.put("registerMethod", "mobile_reg");
        et.put("logEntrance", "aliyun_app");
        et.put("loginMethod", "sms_login");
        break;
      // Both SNS cases share registerMethod "mobile_reg" with REGISTER_SMS but differ in entrance
      // and add no loginMethod.
      case EventTrackingUtils.REGISTER_SNS_ALIPAY:
        et.put("loginLogEntrance", "aliyun_app/alipay_bind");
        et.put("registerMethod", "mobile_reg");
        et.put("logEntrance", "aliyun_app/alipay_bind");
        break;
      case EventTrackingUtils.REGISTER_SNS_TAOBAO:
        et.put("loginLogEntrance", "aliyun_app/taobao_bind");
        et.put("registerMethod", "mobile_reg");
        et.put("logEntrance", "aliyun_app/taobao_bind");
        break;

      default:
        break;
    }

    String result = et.toJSONString();
    // Reset after serializing, so a second call without setting a new type returns an empty
    // string.
    REGISTER_TYPE = REGISTER_NULL;
    return result;
  }

  /**
   * Unlike the register builder, this adds logBiz; LOGIN_PWD and unmatched types get no
   * registerMethod or logEntrance.
   */
  private static JSONObject buildET(String loginType) {
    JSONObject et = new JSONObject();
    et.put("logPlatform", "app");
    et.put("logChannel", "indep");
    et.put("logBiz", "aliyun");
    et.put("loginLogEntrance", "aliyun_app");
    // Calling equalsIgnoreCase on the constant makes a null loginType fail every check instead of
    // throwing.
    if (EventTrackingUtils.LOGIN_SIM.equalsIgnoreCase(loginType)) {
      et.put("registerMethod", "sim_login2reg");
      et.put("logEntrance", "aliyun_app");
    } else if (EventTrackingUtils.LOGIN_MOBILE.equalsIgnoreCase(loginType)) {
      et.put("registerMethod", "mobile_login2reg");
      et.put("logEntrance", "aliyun_app");
    } else if (EventTrackingUtils.LOGIN_ALIPAY.equalsIgnoreCase(loginType)) {
      et.put("registerMethod", "mobile_reg");
      et.put("logEntrance", "aliyun_app/alipay_bind");
    } else if (EventTrackingUtils.LOGIN_TAOBAO.equalsIgnoreCase(loginType)) {
      et.put("registerMethod", "mobile_reg");
      et.put("logEntrance", "aliyun_app/taobao_bind");
    }

    return et;
  }

}
