// Stand-in for the login SDK's sign-in answer (com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData): a response whose
// payload is the sign-in data.
package com.ali.user.mobile.rpc.login.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class DefaultLoginResponseData extends RpcResponse<LoginReturnData> {
}
