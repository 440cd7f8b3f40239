/*
 * Types an RPC response whose payload is a LoginConfirmModel, adding no fields or behaviour of its
 * own.
 */
package com.taobao.android.membercenter.auth.model;

import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.android.verification.auth.model.LoginConfirmModel;

public class MtopAkeyTokenUpdateResponseData extends RpcResponse<LoginConfirmModel> {
}
