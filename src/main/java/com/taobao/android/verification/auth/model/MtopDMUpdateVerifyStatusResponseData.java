/*
 * RpcResponse whose payload is typed as java.lang.Boolean; it adds no members.
 */
package com.taobao.android.verification.auth.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class MtopDMUpdateVerifyStatusResponseData<Boolean> extends RpcResponse<java.lang.Boolean> {

}
