// Stand-in for the older login SDK's answer filter (com.ali.user.mobile.login.filter.LoginFilter): says whether a
// sign-in answer failed (true) after handling it.
package com.ali.user.mobile.login.filter;

import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public interface LoginFilter {
    boolean filter(RpcResponse<LoginReturnData> response);
}
