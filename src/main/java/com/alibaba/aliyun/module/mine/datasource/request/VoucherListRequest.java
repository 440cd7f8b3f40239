/*
 * Paged voucher list query. The status filter is the same long kind as the VoucherEntity
 * constants, and needEcode is on.
 */
package com.alibaba.aliyun.module.mine.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * mtop.aliyun.mobile.huijin.listCoupons
 * 查找我的代用券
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
    public boolean needEcode() {
        return true;
    }

    @Override
    public String getId() {
        try {
            // Status, page and size are appended without separators, e.g. 0, 1 and 20 give "0120"
            // after the uid and API name. A failing uid lookup drops the uid.
            return ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName()
                    + status + pageNum + pageSize;
        } catch (Exception e) {
            return getApiName() + status + pageNum + pageSize;
        }
    }
}
