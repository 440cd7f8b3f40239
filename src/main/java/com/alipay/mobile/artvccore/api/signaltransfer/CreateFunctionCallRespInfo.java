/*
 * Plain holder of five response strings: room id, rtoken, token, config and a message text.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class CreateFunctionCallRespInfo {
    public String roomId;
    public String rtoken;
    public String token;
    public String config;
    public String msg;
}
