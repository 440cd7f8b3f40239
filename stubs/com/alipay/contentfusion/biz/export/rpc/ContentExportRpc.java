// Stand-in for the content service's RPC facade (the city card feeds), called through the RPC service.
package com.alipay.contentfusion.biz.export.rpc;

import com.alipay.contentfusion.biz.export.rpc.request.FetchBizCardFeedsReq;
import com.alipay.contentfusion.biz.export.rpc.resp.FetchBizCardFeedsResp;
import com.alipay.mobile.framework.service.annotation.OperationType;

public interface ContentExportRpc {
    @OperationType("alipay.contentfusion.biz.fetchBizCardFeeds")
    FetchBizCardFeedsResp fetchBizCardFeeds(FetchBizCardFeedsReq request);
}
