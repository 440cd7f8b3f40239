/*
 * Plain holder for an htoken string and a success flag.
 */
package com.taobao.android.verification.auth.model;

public class AuthPushRequestBase {
    public String htoken;
    public boolean success;
}
