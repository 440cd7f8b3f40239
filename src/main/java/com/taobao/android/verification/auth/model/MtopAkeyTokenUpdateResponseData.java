/*
 * RpcResponse whose payload is typed as LoginConfirmModel; it adds no members.
 */
package com.taobao.android.verification.auth.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class MtopAkeyTokenUpdateResponseData extends RpcResponse<LoginConfirmModel> {

}
