/*
 * The payload is a java.lang.Boolean, written fully qualified because the class declares its own
 * type parameter named Boolean.
 */
package com.taobao.android.membercenter.auth.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class MtopDMUpdateVerifyStatusResponseData<Boolean> extends RpcResponse<java.lang.Boolean> {
}
