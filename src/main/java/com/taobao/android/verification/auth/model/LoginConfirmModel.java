/*
 * Empty type that serves only as the payload type of MtopAkeyTokenUpdateResponseData.
 */
package com.taobao.android.verification.auth.model;

public class LoginConfirmModel {
}
