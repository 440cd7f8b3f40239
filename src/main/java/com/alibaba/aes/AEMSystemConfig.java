/*
 * Chooses the analytics service endpoints at run time. Every getter reads the mutable static IsPre
 * flag and returns the pre-release base or login URL when it is true, and the production one
 * otherwise, so setting IsPre changes every URL built after that point. The query and
 * login-success URLs are the chosen base followed by a fixed path.
 */
package com.alibaba.aes;

public class AEMSystemConfig {

  public static boolean IsPre = false;

  public final static String AEM_URL = "https://analytics.example";

  public final static String PRE_AEM_URL = "https://pre-analytics.example";

  public final static String LOGIN_URL = "https://sso.example/ssoLogin.htm?APP_NAME" +
      "=aes&BACK_URL=https%3A%2F%2Fanalytics.example%2FsendBucSSOToken.do%3Fredirect%3D%252Fmobile%252Fadata_native_login";

  public final static String PRE_LOGIN_URL = "https://sso.example/ssoLogin.htm?APP_NAME" +
      "=aes&BACK_URL=https%3A%2F%2Fpre-analytics.example%2FsendBucSSOToken.do%3Fredirect%3D%252Fmobile%252Fadata_native_login";

  public static final String LOGIN_SUCCESS_PATH = "/mobile/adata_native_login";

  public static final String AEM_QUERY_PATH = "/api/open/schemaQuery/query";

  public static String getADataLoginUrl() {
    return IsPre ? PRE_LOGIN_URL : LOGIN_URL;
  }

  public static String getAEMQueryUrl() {
    return getAEMUrl() + AEM_QUERY_PATH;
  }

  public static String getAEMUrl() {
    return IsPre ? PRE_AEM_URL : AEM_URL;
  }

  public static String getLoginSuccessUrl() {
    return getAEMUrl() + LOGIN_SUCCESS_PATH;
  }

}
