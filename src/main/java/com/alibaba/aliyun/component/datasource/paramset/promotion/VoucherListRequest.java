/*
 * Parameter set for listing a user's vouchers by status, page number and page size, all held as
 * longs.
 */
package com.alibaba.aliyun.component.datasource.paramset.promotion;

import com.alibaba.aliyun.component.datasource.core.SessionHolder;
import com.alibaba.aliyun.component.datasource.paramset.MtopParamSet;

/**
 * Param-set of getting custom voucher lists for user.
 */
public class VoucherListRequest extends MtopParamSet {
    public long status;
    public long pageNum;
    public long pageSize;

    public VoucherListRequest(long status, long pageNum, long pageSize) {
        this.status = status;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.huijin.listCoupons";
    }

    @Override
    public String getId() {
        // The three longs follow the API name as decimal text with no separator, so status 0, page
        // 1 and size 10 give the suffix "0110".
        return SessionHolder.mProvider.getUserId() + getApiName() + status + pageNum + pageSize;
    }

}
