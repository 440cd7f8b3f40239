package com.taobao.android.membercenter.auth.model;

import com.ali.user.mobile.rpc.RpcResponse;

/**
 * RPC response whose payload is a LoginConfirmModel. It adds no fields of its own.
 */
public class MtopAkeyTokenUpdateResponseData extends RpcResponse<LoginConfirmModel> {
}
