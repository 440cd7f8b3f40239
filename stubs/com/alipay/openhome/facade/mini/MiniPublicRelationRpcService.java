// Stand-in for the RPC facade that finds the public account related to a mini app.
package com.alipay.openhome.facade.mini;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.openhome.facade.mini.modal.PublicRelationRequestPB;
import com.alipay.openhome.facade.mini.modal.PublicRelationResultPB;

public interface MiniPublicRelationRpcService {
    @OperationType("alipay.openhome.mini.queryRelatePublic")
    PublicRelationResultPB queryRelatePublic(PublicRelationRequestPB request);
}
