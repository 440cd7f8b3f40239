// Stand-in for the mini-app HTTP proxy gateway's RPC facade.
package com.alipay.mfrontgw.biz.service.rpc;

import com.alipay.mfrontgw.biz.gateway.model.MiniappHttpProxyRequestPB;
import com.alipay.mfrontgw.biz.gateway.model.MiniappHttpProxyResponsePB;

public interface MiniappProxyService {
    MiniappHttpProxyResponsePB httpRequestProxy(MiniappHttpProxyRequestPB request);
}
