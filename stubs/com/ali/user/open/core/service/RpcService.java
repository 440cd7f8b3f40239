// Stand-in for the open-account SDK's gateway service (not offered here: AliMemberSDK.getService gives none).
package com.ali.user.open.core.service;

import com.ali.user.open.core.model.RpcRequest;
import com.ali.user.open.core.model.RpcRequestCallbackWithCode;

public interface RpcService {
    void remoteBusiness(RpcRequest request, Class<?> type, RpcRequestCallbackWithCode callback);
}
