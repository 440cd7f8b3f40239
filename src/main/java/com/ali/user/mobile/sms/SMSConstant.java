/*
 * Intent extra keys that the SMS code screen reads to get the mobile number, both country code
 * forms and the session token.
 */
package com.ali.user.mobile.sms;

public class SMSConstant {
    /**
     * @name 手机注册使用的参数
     */
    public static final String DISPLAY_COUNTRYCODE_FORSMS = "displayCountryCode";
    public static final String COUNTRYCODE_FORSMS = "countryCodeForSms";
    public static final String MOBILEFORSMS = "mobileForSms";
    public static final String TOKEN = "token";
}
