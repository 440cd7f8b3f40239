// Stand-in for the login SDK's account-centre answer (com.ali.user.mobile.rpc.login.model.AliUserResponseData): a gateway
// response whose payload is the sign-in data.
package com.ali.user.mobile.rpc.login.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class AliUserResponseData extends RpcResponse<LoginReturnData> {
    /** The session's cookies ("name=value; Domain=..."). */
    public String[] cookies;
    /** Extra attributes of the sign-in, such as the SSO domain list. */
    public java.util.Map<String, Object> extendAttribute;
}
