// Stand-in for the social sign-in SDK's sign answer (com.taobao.android.sns4android.alipay3.AlipaySignResonseData).
package com.taobao.android.sns4android.alipay3;

import com.ali.user.mobile.rpc.RpcResponse;

public class AlipaySignResonseData extends RpcResponse<SignResult> {
}
