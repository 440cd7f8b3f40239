// Stand-in for the device-security SDK's account-detection request body (sent as JSON).
package com.ali.money.shield.mssdk.account.bean;

public class TaobaoAccountRequest {
    public int source;
}
