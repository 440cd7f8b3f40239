// Stand-in for the content-security RPC facade the text-security plugin calls.
package com.alipay.ssdataprod.common.service.facade.mini;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.ssdataprod.common.service.facade.domain.CheckInfoPB;
import com.alipay.ssdataprod.common.service.facade.domain.ContentSecurityResultPB;

public interface MiniContentCheckRpcService {
    @OperationType("alipay.ssdataprod.mini.content.check")
    ContentSecurityResultPB checkContent(CheckInfoPB checkInfo);
}
