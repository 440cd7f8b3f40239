/*
 * Extends LoginRequestBase with two public string fields, itemId and token, sent along with the
 * inherited request fields.
 */
package com.taobao.android.verification.devicemanager.model;

import com.ali.user.mobile.rpc.login.model.LoginRequestBase;

public class DeviceManagerRequest extends LoginRequestBase {
    public String itemId;
    public String token;
}
