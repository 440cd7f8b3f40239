// Stand-in for the content service's card feeds request bean.
package com.alipay.contentfusion.biz.export.rpc.request;

public class FetchBizCardFeedsReq {
    public long lastQueryTime;
    public String refreshMode;
    public String bizCode;
    public String cityCode;
    public String ext;
}
