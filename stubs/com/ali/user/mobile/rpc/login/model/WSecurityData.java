// Stand-in for the login SDK's risk-control data (com.ali.user.mobile.rpc.login.model.WSecurityData): the security token sent with a request.
package com.ali.user.mobile.rpc.login.model;

public class WSecurityData {
    public String wua;
    public String apdId;
    public String umidToken;
}
