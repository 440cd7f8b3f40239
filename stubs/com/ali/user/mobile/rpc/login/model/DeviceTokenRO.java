// Stand-in for the login SDK's device token record (com.ali.user.mobile.rpc.login.model.DeviceTokenRO).
package com.ali.user.mobile.rpc.login.model;

public class DeviceTokenRO {
    public String key;
    public String salt;
}
