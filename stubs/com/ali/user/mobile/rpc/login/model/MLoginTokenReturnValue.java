// Stand-in for the login SDK's applied token (com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue).
package com.ali.user.mobile.rpc.login.model;

public class MLoginTokenReturnValue {
    public String token;
    public String scene;
}
