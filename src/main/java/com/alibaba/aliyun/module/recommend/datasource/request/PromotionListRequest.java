/*
 * Parameters for a paged rebate-list query that holds a code, a page number and a page size.
 */
package com.alibaba.aliyun.module.recommend.datasource.request;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.verify.Verifier;

/**
 * 返利详情
 */
public class PromotionListRequest extends MtopParamSet {
    public long pageSize;
    public long pageNo;
    public String code;

    public PromotionListRequest(String code, long pageNo, long pageSize) {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.pageNo = pageNo;
        this.code = code;
        this.pageSize = pageSize;
    }

    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.promotion.queryRebateList";
    }

    @Override
    public String getId() {
        // The identifier joins user id, API name, code, page number and page size with no
        // separator; for code "x", page 2 and size 20 the tail is "x220". If the account lookup
        // throws, the user id is left out.
        String id;
        try {
            id = ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + getApiName() + code + pageNo
                    + pageSize;
        } catch (Exception e) {
            id = getApiName() + code + pageNo + pageSize;
        }
        return id;
    }
}
