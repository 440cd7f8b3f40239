// Stand-in for the login SDK's device security token (com.ali.user.mobile.rpc.login.model.WUAData).
package com.ali.user.mobile.rpc.login.model;

public class WUAData {
    public String wua;
    public long t;
}
