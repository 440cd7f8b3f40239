// Stand-in for the social sign-in SDK's bind answer (com.taobao.android.sns4android.model.SnsBindResult).
package com.taobao.android.sns4android.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class SnsBindResult extends RpcResponse<Object> {
}
