/*
 * Public-field holder for a bind result's code, message, tokens, sid and success flag.
 */
package com.ali.user.mobile.common.api;

public class AsoBindRes {
     public Integer code;
     public String msg;
     public String havanaSsoToken;
     public String sid;
     public Boolean success;
     public String autoLoginToken;
}
