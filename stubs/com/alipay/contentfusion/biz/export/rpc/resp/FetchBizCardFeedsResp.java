// Stand-in for the content service's card feeds answer bean: the cards and their templates.
package com.alipay.contentfusion.biz.export.rpc.resp;

import java.util.List;

public class FetchBizCardFeedsResp {
    public boolean success;
    public int resultCode;
    public List cardFeeds;
    public List templateInfos;
}
